/*
 * Shows a loading layout while a BackgroundTask runs on a separate thread. The task is given this
 * activity and the application context.
 */
package com.evrorio.searchEVO.Settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import base.BaseActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evrorio.searchEVO.R;

import task.BackgroundTask;

public class UpdateAPPListActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app_list);

        SpinKitView loadingProgress = findViewById(R.id.loading_progress);
        TextView loadingText = findViewById(R.id.loading_text);
        Context context = getApplicationContext();
        Thread thread = new Thread(new BackgroundTask(this, context));
        thread.start();
    }

    /**
     * The handler is empty, so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {}
}
