/*
 * Holds the main activity for the LinearAPP app-selection listener; it defines no listener methods
 * of its own.
 */
package app.data;

import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.View.LinearAPP;

public class MainLinearAppCallback
implements LinearAPP.AppSelectListener {
    public final MainActivity activity;

    public MainLinearAppCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
