package app.screen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import app.appmanager.ClipboardUtil;

import java.util.Objects;

public final class ParticipleClickListener implements View.OnClickListener {
    /**
     * Action 0 shares, 1 searches and any other value copies.
     */
    public final int action;
    public final ParticipleActivity activity;

    public ParticipleClickListener(ParticipleActivity participleActivity, int action) {
        this.action = action;
        this.activity = participleActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;

        switch (action) {
            case 0: {
                ParticipleActivity participleActivity = activity;
                boolean jiebaInitialized = ParticipleActivity.jiebaInitialized;
                Objects.requireNonNull(participleActivity);
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", participleActivity.bigBangLayout.getSelectedText());
                // Sharing leaves this screen open, unlike the search and copy actions.
                participleActivity.startActivity(Intent.createChooser(intent, "SearchEVO"));
                return;
            }
            case 1: {
                ParticipleActivity participleActivity = activity;
                String selected = participleActivity.bigBangLayout.getSelectedText();
                // An empty selection falls back to the screen's original query. For example, with
                // nothing selected and query "hello", the search uses "hello".
                String query = selected.equals("") ? participleActivity.query : selected;
                // appendQueryParameter percent-encodes the value, so "a b" becomes query=a%20b.
                Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/search").appendQueryParameter("query", query).build();
                intent = new Intent("android.intent.action.VIEW", uri);
                // NEW_TASK with CLEAR_TASK starts the target in a fresh task, clearing the
                // activities that task held, before this screen finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                participleActivity.startActivity(intent);
                participleActivity.finish();
                return;
            }
            default: {
                ParticipleActivity participleActivity = activity;
                boolean jiebaInitialized = ParticipleActivity.jiebaInitialized;
                ClipboardUtil.copy(participleActivity.getApplicationContext(), participleActivity.bigBangLayout.getSelectedText());
                participleActivity.finish();
                return;
            }
        }
    }
}
