/*
 * Carries many small jobs in one Runnable type. Each constructor fixes kind by its parameter types
 * and stores the two values as untyped target and arg; run() switches on kind and casts them back.
 * run() does no thread switching itself, except that kinds 5 and 6 post AddViewTask or
 * AddImageTask to their row so the views are attached on the main thread. The helpers
 * inflateButton and decodeQRCode are also used alone, e.g. by OpenSourceListener.
 */
package app.camera;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;
import com.evrorio.searchEVO.QRCodeActivity;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.LinearSearchEng;
import com.evrorio.searchEVO.View.LinearUrl;
import com.evrorio.searchEVO.View.QuickViewManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.data.DataManager;
import app.data.HeaderView;
import app.data.TranslationCallback;
import app.db.FunctionModel;
import app.db.SearchEModel;
import app.screen.CopyClickListener;
import app.screen.OcrResponseCallback;
import app.screen.TranslateResponseCallback;
import app.ui.listeners.AddImageTask;
import app.ui.listeners.AddViewTask;
import state.StateChecks;

/**
 * Runnables chosen by kind; all but 5 and 6 run on the main thread:
 * 0/1 attach a line to the engine/URL row; 2 reads the clipboard into the header; 3 shows a
 * translation in the header; 4 shows the suggestion list and the result header; 5/6 build the
 * engine/URL buttons (background thread); 7 attaches an app button; 8 toasts a message;
 * 9 binds the screenshot service; 10 types the query into the target page; 11 decodes a picked
 * QR code picture; 12 shows an OCR answer that had no words; 13 shows a screen translation.
 */
public final class DelayedInjectRunnable implements Runnable {
    /**
     * Set only by the constructor chosen, so each overload maps to one case in run; kind 13 is
     * handled by the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DelayedInjectRunnable(LinearSearchEng engineRow, LinearLayout line) {
        this.kind = 0;
        this.target = engineRow;
        this.arg = line;
    }

    public DelayedInjectRunnable(LinearUrl urlRow, LinearLayout line) {
        this.kind = 1;
        this.target = urlRow;
        this.arg = line;
    }

    /**
     * Kinds 2 and 4 both take a DataManager and are told apart by the second parameter type,
     * Context or String.
     */
    public DelayedInjectRunnable(DataManager dataManager, Context context) {
        this.kind = 2;
        this.target = dataManager;
        this.arg = context;
    }

    public DelayedInjectRunnable(TranslationCallback callback, String translation) {
        this.kind = 3;
        this.target = callback;
        this.arg = translation;
    }

    public DelayedInjectRunnable(DataManager dataManager, String query) {
        this.kind = 4;
        this.target = dataManager;
        this.arg = query;
    }

    public DelayedInjectRunnable(LinearSearchEng engineRow, List<SearchEModel> engines) {
        this.kind = 5;
        this.target = engineRow;
        this.arg = engines;
    }

    public DelayedInjectRunnable(LinearUrl urlRow, List<FunctionModel> functions) {
        this.kind = 6;
        this.target = urlRow;
        this.arg = functions;
    }

    public DelayedInjectRunnable(LinearAPP appRow, View button) {
        this.kind = 7;
        this.target = appRow;
        this.arg = button;
    }

    public DelayedInjectRunnable(Context context, String message) {
        this.kind = 8;
        this.target = context;
        this.arg = message;
    }

    public DelayedInjectRunnable(ScreenContentActivity activity, Intent serviceIntent) {
        this.kind = 9;
        this.target = activity;
        this.arg = serviceIntent;
    }

    public DelayedInjectRunnable(MyAccessibilityService service, String query) {
        this.kind = 10;
        this.target = service;
        this.arg = query;
    }

    public DelayedInjectRunnable(QRCodeActivity activity, Intent data) {
        this.kind = 11;
        this.target = activity;
        this.arg = data;
    }

    public DelayedInjectRunnable(OcrResponseCallback callback, String response) {
        this.kind = 12;
        this.target = callback;
        this.arg = response;
    }

    public DelayedInjectRunnable(TranslateResponseCallback callback, String translation) {
        this.kind = 13;
        this.target = callback;
        this.arg = translation;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((LinearSearchEng) target).addView((LinearLayout) arg);
                return;
            case 1:
                ((LinearUrl) target).addView((LinearLayout) arg);
                return;
            case 2: {
                // Read once the window has focus; the header shows the text only on the pin list.
                DataManager dataManager = (DataManager) target;
                Context context = (Context) arg;
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service or primary clip, the previous clipboardText is kept,
                // so the header can show the last text read.
                ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first item is used; coerceToText also turns a URI or intent item
                    // into text.
                    CharSequence text = clip.getItemAt(0).coerceToText(context);
                    if (text != null) {
                        dataManager.clipboardText = text.toString();
                    }
                }
                // Needs non-empty text, adapter mode 1 and a passing StateChecks.check with 1;
                // equals is called on clipboardText, so it must not be null.
                if (!dataManager.clipboardText.equals("") && dataManager.adapter.mode == 1
                        && StateChecks.check(dataManager.clipboardDisplayMode, 1)) {
                    dataManager.header.animateShow = true;
                    dataManager.header.updateHeader(dataManager.clipboardText, 1);
                }
                return;
            }
            case 3: {
                HeaderView header = ((TranslationCallback) target).header;
                // Turns the header into a translation card: translate icon, no left buttons and a
                // copy icon on the right.
                header.titleText.setText((String) arg);
                header.icon.setImageResource(R.drawable.ic_baseline_g_translate_24);
                header.leftButtons.setVisibility(View.GONE);
                header.rightButtons.setImageResource(R.drawable.ic_baseline_content_copy_24);
                header.rightButtons.setVisibility(View.VISIBLE);
                header.showHeader();
                return;
            }
            case 4: {
                DataManager dataManager = (DataManager) target;
                // The list and the header both switch to mode 5, with the query as the header text
                // and the list DataManager already holds.
                dataManager.adapter.updateItems(5, dataManager.items, true);
                dataManager.header.updateHeader((String) arg, 5);
                return;
            }
            case 5: {
                LinearSearchEng engineRow = (LinearSearchEng) target;
                List<SearchEModel> engines = (List<SearchEModel>) arg;
                // Buttons per line is the screen width over the button size, floored and never
                // below 1, so the line index never divides by zero; e.g. 1080 px with 135 px
                // buttons gives 8, so button i goes on line i / 8.
                int perLine = Math.max(1, (int) ((float) QuickViewManager.screenWidth / engineRow.buttonSizePx));
                // The loop also stops once the line index reaches the number of prepared lines, so
                // engines that don't fit are left out; e.g. 2 lines of 8 show 16 of 20.
                for (int i = 0; i < engines.size() && i / perLine < engineRow.engineViews.size(); i++) {
                    LinearLayout line = engineRow.engineViews.get(i / perLine);
                    View button = inflateButton(engineRow, engineRow.showLabel);
                    // Like LinearAPP, the first button's params are shared by the whole row.
                    if (engineRow.buttonParams == null) {
                        // The margin is set once on these params; every later button gets the same
                        // object, so a change to it affects the whole row.
                        engineRow.buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                        int margin = QuickViewManager.computeMargin(engineRow.buttonSizePx);
                        engineRow.buttonParams.setMarginStart(margin);
                        engineRow.buttonParams.setMarginEnd(margin);
                    }
                    button.setLayoutParams(engineRow.buttonParams);
                    if (engineRow.showLabel) {
                        // The labelled layout's root is a RelativeLayout holding icon and name;
                        // unlabelled, the root is the ImageFilterView itself, as the casts
                        // require.
                        engineRow.loadEngineIcon(button.findViewById(R.id.quickView_url_iv), engines.get(i));
                        ((TextView) button.findViewById(R.id.quickView_url_tv)).setText(engines.get(i).getName());
                        engineRow.post(new AddViewTask(line, (RelativeLayout) button, 0));
                    } else {
                        engineRow.loadEngineIcon((ImageFilterView) button, engines.get(i));
                        engineRow.post(new AddImageTask(line, (ImageFilterView) button, 0));
                    }
                }
                // Set once the adds are posted, so it can be true before the posted tasks have
                // run.
                engineRow.itemsLoaded = true;
                return;
            }
            case 6: {
                LinearUrl urlRow = (LinearUrl) target;
                List<FunctionModel> functions = (List<FunctionModel>) arg;
                // Same layout rules as kind 5, with functions in place of engines and urlLoaded as
                // the done flag.
                int perLine = Math.max(1, (int) ((float) QuickViewManager.screenWidth / urlRow.buttonSizePx));
                for (int i = 0; i < functions.size() && i / perLine < urlRow.urlViews.size(); i++) {
                    LinearLayout line = urlRow.urlViews.get(i / perLine);
                    View button = inflateButton(urlRow, urlRow.showLabel);
                    if (urlRow.buttonParams == null) {
                        urlRow.buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                        int margin = QuickViewManager.computeMargin(urlRow.buttonSizePx);
                        urlRow.buttonParams.setMarginStart(margin);
                        urlRow.buttonParams.setMarginEnd(margin);
                    }
                    button.setLayoutParams(urlRow.buttonParams);
                    if (urlRow.showLabel) {
                        urlRow.loadUrlIcon(button.findViewById(R.id.quickView_url_iv), functions.get(i));
                        ((TextView) button.findViewById(R.id.quickView_url_tv)).setText(functions.get(i).getName());
                        urlRow.post(new AddViewTask(line, (RelativeLayout) button, 1));
                    } else {
                        urlRow.loadUrlIcon((ImageFilterView) button, functions.get(i));
                        urlRow.post(new AddImageTask(line, (ImageFilterView) button, 1));
                    }
                }
                urlRow.urlLoaded = true;
                return;
            }
            case 7:
                ((LinearAPP) target).addView((View) arg);
                return;
            case 8:
                Toast.makeText((Context) target, (String) arg, Toast.LENGTH_SHORT).show();
                return;
            case 9: {
                ScreenContentActivity activity = (ScreenContentActivity) target;
                // bindService returns false when no binding was made; isBound keeps that result.
                activity.isBound = activity.bindService((Intent) arg, activity.serviceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            case 10:
                ((MyAccessibilityService) target).injectText((String) arg, 0);
                return;
            case 11: {
                // The result goes back like a camera scan; an unreadable picture returns no
                // SCAN_RESULT, which MainActivity reports as a failed scan.
                QRCodeActivity activity = (QRCodeActivity) target;
                Intent data = (Intent) arg;
                Bitmap bitmap = null;
                if (data != null && data.getData() != null) {
                    // Any exception from opening or decoding leaves bitmap null; the stream is
                    // closed either way.
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent result = new Intent();
                String text = bitmap != null ? decodeQRCode(bitmap) : null;
                if (text != null) {
                    result.putExtra("SCAN_RESULT", text);
                }
                // RESULT_OK is sent in every case; only the presence of SCAN_RESULT marks success.
                activity.setResult(QRCodeActivity.RESULT_OK, result);
                activity.finish();
                return;
            }
            case 12: {
                ScreenContentActivity activity = ((OcrResponseCallback) target).activity;
                // The answer text itself is shown as a long toast through the application context.
                Toast.makeText(activity.getApplicationContext(), (String) arg, Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                ScreenContentActivity activity = ((TranslateResponseCallback) target).activity;
                String translation = (String) arg;
                // A dialog listener would close the dialog, so the button gets none here. The real
                // listener goes on the button after show, once getButton no longer returns null,
                // and copying then leaves the dialog open.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(translation)
                        .setPositiveButton(R.string.screen_content_translation_copy, null)
                        .create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CopyClickListener(activity, translation, 0));
            }
        }
    }

    /**
     * A labelled button is the icon with its name below; otherwise the icon alone.
     */
    public static View inflateButton(LinearLayout row, boolean showLabel) {
        // Inflated with the row as parent but not attached, so the root gets LinearLayout params;
        // the cast to LinearLayout.LayoutParams in kinds 5 and 6 relies on this.
        return LayoutInflater.from(row.getContext())
                .inflate(showLabel ? R.layout.quick_view_bt_label : R.layout.quick_view_bt, row, false);
    }

    /**
     * Reads a QR code from a picture with zxing; null when the picture holds none.
     */
    public static String decodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. 1080 by 2340 takes 2,527,200 ints, about 10 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes zxing search more thoroughly at the cost of time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
