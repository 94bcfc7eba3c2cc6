/*
 * Builds a dialog anchored to the bottom of the window from the input layout. The confirm button
 * runs send, which forwards the trimmed text to the send listener, empties the field and
 * dismisses. Either listener may be set at any time after construction or left null; each call
 * site checks for null first.
 */
package com.evlevan.galio.com.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import com.evlevan.galio.com.R;

/**
 * Bottom input box for room chat: send hands the trimmed text to the listener, clears the box and
 * closes; cancelling tells the cancel listener.
 */
public class TCInputTextMsgDialog extends Dialog {
    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public interface onCancelListener {
        void onCancel();
    }

    public EditText messageTextView;
    private OnTextSendListener mOnTextSendListener;
    private onCancelListener mOnCancelListener;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text);
        getWindow().setGravity(Gravity.BOTTOM);
        messageTextView = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> send());
        // The listener is registered on the Dialog itself, and the dismiss() in send does not
        // count as a cancel. So onCancel fires only for a real cancel, such as a back press.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) mOnCancelListener.onCancel();
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    public void setMyOnCancelListener(onCancelListener listener) {
        mOnCancelListener = listener;
    }

    private void send() {
        String msg = messageTextView.getText().toString().trim();
        // For blank or whitespace-only input nothing is sent, and the dialog stays open with the
        // typed text untouched.
        if (msg.isEmpty()) return;
        if (mOnTextSendListener != null) mOnTextSendListener.onTextSend(msg);
        messageTextView.setText("");
        dismiss();
    }
}
