package common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the system picker for an image; the pick comes back to the activity's onActivityResult
 * with request code 160, as on the add screens.
 */
public final class IconClickListener implements View.OnClickListener {
    public final Activity activity;

    public IconClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 160);
    }
}
