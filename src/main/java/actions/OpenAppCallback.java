package actions;

import com.evrorio.searchEVO.ThawManager;
import com.evrorio.searchEVO.View.LinearAPP;

import app.appmanager.AppUtils;
import app.data.MainLinearAppCallback;

/**
 * After a frozen app of a quick-view row has been thawed, opens it and closes the search screen.
 */
public class OpenAppCallback implements ThawManager.ThawDoneListener {
    public final LinearAPP linearApp;
    public final String packageName;

    public OpenAppCallback(LinearAPP linearApp, String packageName) {
        this.linearApp = linearApp;
        this.packageName = packageName;
    }

    @Override
    public void onComplete() {
        AppUtils.openApp(linearApp.getContext(), packageName);
        ((MainLinearAppCallback) linearApp.selectListener).activity.finish();
    }
}
