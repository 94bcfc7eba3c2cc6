// Stand-in for Qiyu's customer-service screen: shows the title and the user id it was opened for.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ServiceActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_SOURCE_TITLE = "sourceTitle";
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        textView.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + (userId == null ? "" : userId));
        setContentView(textView);
    }
}
