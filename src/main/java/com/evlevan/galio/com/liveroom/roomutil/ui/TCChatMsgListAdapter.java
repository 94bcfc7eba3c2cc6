/*
 * Adapter over a caller-owned list of TCChatEntity, shown in the given ListView. getView reuses or
 * inflates a row, fills name, message and head image, and rebinds click handlers that report the
 * row position to the head or message listener. Callers change the list and then call
 * notifyDataSetChanged.
 */
package com.evlevan.galio.com.liveroom.roomutil.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlevan.galio.com.R;
import com.evlevan.galio.com.bean.TCChatEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Chat rows: head image, sender name and the message JSON's "data" text; keeps the list scrolled
 * to the newest row.
 */
public class TCChatMsgListAdapter extends BaseAdapter {
    public interface OnPositionClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    private final ListView mListView;
    private final List<TCChatEntity> mList;
    private OnPositionClickListener mOnClickHeadView;
    private OnPositionClickListener mOnClickMsgView;

    public TCChatMsgListAdapter(Context context, ListView listView, List<TCChatEntity> list) {
        mContext = context;
        mListView = listView;
        mList = list;
    }

    public void setOnClickHeadView(OnPositionClickListener listener) {
        mOnClickHeadView = listener;
    }

    public void setOnClickMsgView(OnPositionClickListener listener) {
        mOnClickMsgView = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView offers one, so every view on the row must be reset
        // below, including the head image and the click listeners.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_chat_msg, parent, false);
        TCChatEntity entity = mList.get(position);
        ImageView head = row.findViewById(R.id.iv_head);
        TextView msg = row.findViewById(R.id.tv_msg);
        ((TextView) row.findViewById(R.id.tv_name)).setText(entity.getSenderName());
        String text = entity.getContent();
        try {
            // A null content becomes "null", which fails to parse, so the row shows no text. Plain
            // non-JSON text is shown as is, and valid JSON without "data" shows an empty string.
            text = new JSONObject(String.valueOf(text)).optString("data");
        } catch (JSONException ignored) {
        }
        msg.setText(text);
        // An empty URL clears the drawable, so a recycled row does not keep the previous sender's
        // image.
        if (TextUtils.isEmpty(entity.getHeadUrl())) {
            head.setImageDrawable(null);
        } else {
            Glide.with(mContext).load(entity.getHeadUrl()).into(head);
        }
        head.setOnClickListener(v -> {
            if (mOnClickHeadView != null) mOnClickHeadView.onClick(position);
        });
        msg.setOnClickListener(v -> {
            if (mOnClickMsgView != null) mOnClickMsgView.onClick(position);
        });
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh jumps to the last row, even if the user had scrolled up to read older
        // messages.
        mListView.setSelection(getCount() - 1);
    }
}
