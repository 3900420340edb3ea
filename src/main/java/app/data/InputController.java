/*
 * Handles user edits to fast pins and the clipboard through a DataManager. The constructor loads
 * fast pins at once and posts a DelayedInjectRunnable 250 ms later on the main looper.
 */
package app.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.model.ItemType;
import app.appmanager.ClipboardUtil;
import app.appmanager.ItemKey;
import app.camera.DelayedInjectRunnable;
import query.QueryClassifier;
import app.db.ClipModel;

public class InputController {
    public final Context context;
    public final DataManager manager;

    public InputController(Context context,DataManager manager) {
        this.context = context;
        this.manager = manager;
        manager.loadFastPins(true);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedInjectRunnable(manager, context), 250);
    }

    public void addFastPin(String text) {
        Integer id = manager.pinStore.nextId();
        manager.pinStore.saveClip(new ClipModel(id, text,
                (int) manager.pinStore.countRecords()));
        // In list mode 1 the new key is inserted at the top of the adapter; in any other mode the
        // pins are reloaded without refresh.
        if (QueryClassifier.isSame(manager.adapter.mode,1)) {
            ItemKey key = new ItemKey(id, ItemType.FASTPIN);
            manager.adapter.addData(0, key);
        } else {
            manager.loadFastPins(false);
        }
    }

    public void removeFastPin(Integer type, Integer pid) {
       ClipModel model= manager.pinStore.findByTypeAndExternId(type, pid);
       // Does nothing when no pin matches the type and external id.
       if (model!=null)
           manager.pinStore.deleteById(model.getId());
    }

    public void copyToClipboard(String text) {
        try {
            ClipboardUtil.copy(context, text);
            // Updated only after the copy returns without an exception.
            manager.clipboardText = text;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
