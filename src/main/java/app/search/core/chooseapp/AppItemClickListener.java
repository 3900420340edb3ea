package app.search.core.chooseapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evrorio.searchEVO.ChooseAPP.ChooseAPPActivity;

/**
 * A row of the old app chooser: returns the package to the caller as extra "pkgName" with
 * RESULT_OK and closes the chooser.
 */
public final class AppItemClickListener implements OnItemChildClickListener {
    public final ChooseAPPActivity activity;

    public AppItemClickListener(ChooseAPPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent data = new Intent();
        data.putExtra("pkgName", (String) adapter.getData().get(position));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
