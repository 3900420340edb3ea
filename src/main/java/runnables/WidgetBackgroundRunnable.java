package runnables;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.evrorio.searchEVO.R;

import java.io.File;

/**
 * Puts a widget's freshly drawn background (a file shared through the app's FileProvider) into its
 * views, inset by the horizontal padding. The provider posts the views to the widget afterwards.
 */
public final class WidgetBackgroundRunnable implements Runnable {
    public final File file;
    public final Context context;
    public final RemoteViews views;
    public final int padding;
    public final AppWidgetProvider provider;

    public WidgetBackgroundRunnable(File file, Context context, RemoteViews views, int padding, AppWidgetProvider provider) {
        this.file = file;
        this.context = context;
        this.views = views;
        this.padding = padding;
        this.provider = provider;
    }

    @Override
    public void run() {
        Uri uri = FileProvider.getUriForFile(context, "com.evrorio.searchEVO.fileprovider", file);
        views.setImageViewUri(R.id.widget_bg, uri);
        views.setViewPadding(R.id.widget_RL, padding, 0, padding, 0);
    }
}
