/*
 * Gives a view a MainActivityClickListener of the given kind and returns the view with the next
 * id, so the calls can be chained.
 */
package app.data;

import android.view.View;

import com.evrorio.searchEVO.MainActivity;

public final class ViewClickHelper
{
    public static View bindClick(MainActivity activity, int kind, View view, int nextViewId) {
        view.setOnClickListener(new MainActivityClickListener(activity, kind));
        return activity.findViewById(nextViewId);
    }
}
