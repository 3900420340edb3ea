/*
 * Tests the screen-content feature end to end under Robolectric. Each test reaches
 * ScreenContentActivity from the main screen's button, from the quick-settings tile, or from an
 * intent carrying CopyNode blocks. It then checks the text blocks laid out in contentLayout and
 * what the toolbar buttons do with the selection. Screenshot tests go through capture, which
 * answers the consent request, binds CaptureScreenService and delivers a bitmap drawn by screen;
 * the local OcrServer is what reads that bitmap. The default preferences and the static
 * GoogleTranslator.baseUrl are shared state, so a test that needs a reading mode or a translation
 * host sets it before launching anything.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.ContentHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;
import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService;
import com.evrorio.searchEVO.service.ScreenContentTileService;
import com.king.zxing.util.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.appmanager.GoogleTranslator;
import app.screen.CopyNode;
import localserver.OcrServer;
import localserver.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenContentTest {
    @Test
    public void accessibilityModeFromMainScreenShowsTheWindowsText() {
        // commit writes synchronously, so the mode is stored before the main screen's button reads
        // it.
        prefs().edit().putString("screenContent_mode", "accessibility").commit();
        // The shadow lets the test give the service a fixed node tree as the root of the active
        // window, and the button press reads that tree.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // the window behind: a text, a web view holding a text, and a text scrolled off the screen
        shadowOf(service).setRootInActiveWindow(node("android.widget.FrameLayout", null, 0, 0, 320, 470,
                node("android.widget.TextView", "Hello world", 10, 100, 300, 140),
                node("android.webkit.WebView", "page", 0, 150, 320, 470,
                        node("android.view.View", "in web", 10, 200, 200, 240)),
                node("android.widget.TextView", "off screen", 400, 100, 500, 140)));
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.floatingActionButton).performClick();
        idle(300); // the service is found enabled and asked for the next window
        // Fired only after the button has set up the request, so this window change is the one
        // whose nodes are collected.
        service.onAccessibilityEvent(windowChanged("com.other.app.MainActivity"));
        idle(100);
        ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
        // The expected set leaves out the web view's own text, page, and the node whose bounds
        // start at x 400, past the 320-wide root. The comparison is by set, so block order is not
        // checked.
        assertEquals(Set.of("Hello world", "in web"), new HashSet<>(blocks(sc.contentLayout)));
    }

    @Test
    public void tileChooserSetsDefaultAndBaiduOcrShowsTheScreenshotsText() throws Exception {
        // The four values match the Baidu key pair written below and the xf app id and key used by
        // the next test.
        OcrServer server = new OcrServer("ak", "sk", "app", "key");
        // With mode close, the launched activity shows the reader chooser dialog handled below.
        // api_host_baidu sends the Baidu calls to the local server.
        prefs().edit().putString("screenContent_mode", "close").putString("api_host_baidu", server.url())
                .putString("ocr_api_baidu_apiKey", "ak").putString("ocr_api_baidu_secretKye", "sk").commit();
        // The tile's click starts ScreenContentActivity, and nextStarted takes that intent off the
        // application's queue.
        Robolectric.setupService(ScreenContentTileService.class).onClick();
        ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
        // Gives the chooser dialog time to show before it is fetched as the latest dialog.
        idle(150);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) chooser.findViewById(R.id.set_def)).performClick();
        // Baidu is picked after set_def is ticked, which is why the choice is also saved as
        // screenContent_mode_def.
        chooser.findViewById(R.id.baidu).performClick();
        assertEquals("BAIDU", prefs().getString("screenContent_mode_def", ""));
        // two lines under each other make one paragraph, so one block
        capture(sc, screen("Hello", 40, 100, "World", 40, 300, "搜索", 340, 600));
        // Hello at y 100 and World at y 300 share x 40 and stack, so they merge with no separator.
        // The third code, at x 340 and y 600, stays a block of its own.
        assertEquals(Set.of("HelloWorld", "搜索"), new HashSet<>(blocks(sc.contentLayout)));
        // the accurate engine unless switched off in the settings
        assertEquals("/rest/2.0/ocr/v1/accurate", server.paths.get(1));
        // the saved default skips the chooser from then on
        sc.findViewById(R.id.floatWindowOCR).performClick();
        // Request code 1000 is the capture consent that capture asserts, so with a saved default
        // the OCR button starts a capture and shows no chooser.
        assertEquals(1000, shadowOf(sc).getNextStartedActivityForResult().requestCode);
        server.stop();
    }

    @Test
    public void xfOcrFromMainScreenShowsTheScreenshotsText() throws Exception {
        OcrServer server = new OcrServer("ak", "sk", "app", "key");
        prefs().edit().putString("screenContent_mode", "xf").putString("api_host_xf", server.url())
                .putString("ocr_api_xf_appId", "app").putString("ocr_api_xf_appKey", "key").commit();
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.floatingActionButton).performClick();
        ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
        // the non-Chinese words of a line join, a Chinese word stays alone
        capture(sc, screen("Hello", 40, 100, "World", 340, 100, "搜索", 40, 500));
        // Hello and World share y 100 at x 40 and 340, so they form one line and join without a
        // space. The Chinese word at y 500 is its own block.
        assertEquals(Set.of("HelloWorld", "搜索"), new HashSet<>(blocks(sc.contentLayout)));
        server.stop();
    }

    @Test
    public void blocksSelectCopyShareSearchSplitTranslateAndNumber() throws Exception {
        ScreenContentActivity sc = blocksScreen();
        TextView count = sc.findViewById(R.id.floatWindowSelectMsg);
        // Clicking the counter selects every block, so it reads 3/3.
        count.performClick();
        idle(20);
        assertEquals("3/3", count.getText().toString());
        // Tapping a selected block deselects it, leaving 2/3.
        tap(child(sc.contentLayout, "world"));
        assertEquals("2/3", count.getText().toString());
        // With the index switched on, only selected blocks are numbered in order. The deselected
        // world block is skipped, so hello shows 1 and the third block shows 2.
        sc.findViewById(R.id.floatWindowShowIndex).performClick();
        assertTrue(prefs().getBoolean("showScreenContentIndex", false));
        assertEquals("1", ((TextView) child(sc.contentLayout, "hello")).getText().toString());
        assertEquals("2", ((TextView) child(sc.contentLayout, "搜索")).getText().toString());
        // Copy joins the selected texts with newlines, puts them on the clipboard and finishes the
        // activity.
        sc.findViewById(R.id.floatWindowCopy).performClick();
        assertEquals("hello\n搜索", clipboard());
        assertTrue(sc.isFinishing());

        // Each action below starts from a new fully selected screen, because copy finished the
        // first one. all is the three texts in block order.
        String all = "hello\nworld\n搜索";
        // Share starts a chooser whose EXTRA_INTENT holds the send intent carrying the text.
        allSelected().findViewById(R.id.floatWindowShare).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(all, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        allSelected().findViewById(R.id.floatWindowSendToEVO).performClick();
        // Send to EVO and participle both pass the text as the query parameter of the started
        // intent's data URI.
        assertEquals(all, nextStarted(MainActivity.class).getData().getQueryParameter("query"));
        allSelected().findViewById(R.id.floatWindowParticiple).performClick();
        assertEquals(all, nextStarted(ParticipleActivity.class).getData().getQueryParameter("query"));

        // The static base URL points the translation request at the local TranslateServer.
        GoogleTranslator.baseUrl = TranslateServer.url();
        sc = allSelected();
        // Deselecting the Chinese block leaves hello and world to translate.
        tap(child(sc.contentLayout, "搜索"));
        sc.findViewById(R.id.floatWindowTranslate).performClick();
        // Polled because the result dialog appears only once the request returns. Its positive
        // button copies the translation, including a trailing newline.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("你好世界\n", clipboard());
    }

    /** Screen content opened with three blocks, as the accessibility service or assist session opens it. */
    static ScreenContentActivity blocksScreen() {
        // Three blocks stacked at y 100, 200 and 300, in the order that the copy and share asserts
        // expect.
        ArrayList<CopyNode> nodes = new ArrayList<>(Arrays.asList(new CopyNode(10, 100, 200, 40, "hello"),
                new CopyNode(10, 200, 150, 40, "world"), new CopyNode(10, 300, 100, 40, "搜索")));
        // Delivered as the ScreenContentNode extra, so no capture or OCR step runs.
        ScreenContentActivity sc = launch(ScreenContentActivity.class,
                new Intent(app(), ScreenContentActivity.class).putParcelableArrayListExtra("ScreenContentNode", nodes));
        idle(100);
        return sc;
    }

    private static ScreenContentActivity allSelected() {
        ScreenContentActivity sc = blocksScreen();
        // One click on the counter selects all three blocks.
        sc.findViewById(R.id.floatWindowSelectMsg).performClick();
        return sc;
    }

    private static String clipboard() {
        // Idles first so that a clipboard write posted to the main looper has run before the clip
        // is read.
        idle(20);
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    /** Answers the capture consent, lets the capture service connect, and hands it the screenshot. */
    static void capture(ScreenContentActivity sc, Bitmap screenshot) {
        ShadowActivity.IntentForResult consent = shadowOf(sc).getNextStartedActivityForResult();
        // Launching the activity must already have asked for consent with code 1000. Otherwise
        // receiveResult below would answer the wrong request.
        assertEquals(1000, consent.requestCode);
        CaptureScreenService service = Robolectric.buildService(CaptureScreenService.class).create().get();
        // Registered before the consent result is handed over, so the bind that follows connects
        // to this service instance and its binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CaptureScreenService.class), service.binder);
        shadowOf(sc).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Time for the bind to complete before the screenshot is delivered.
        idle(400);
        service.deliver(screenshot);
        // Waits until OCR has produced at least one block view, then idles so the rest of the
        // layout settles.
        waitFor(() -> sc.contentLayout != null && sc.contentLayout.getChildCount() > 0);
        idle(50);
    }

    /** A white screen showing each text as a QR code at its x, y: what the OCR stand-in can read. */
    static Bitmap screen(Object... textXY) {
        // 600 by 900 pixels, filled white so that only the QR codes have dark pixels.
        Bitmap screen = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        int[] white = new int[600 * 900];
        Arrays.fill(white, Color.WHITE);
        screen.setPixels(white, 0, 600, 0, 0, 600, 900);
        int[] code = new int[180 * 180];
        // textXY is read in triples of text, x and y. Each 180-pixel code is pasted with its
        // top-left corner at x, y, so x must stay at or below 420 and y at or below 720; larger
        // values make setPixels throw.
        for (int i = 0; i < textXY.length; i += 3) {
            CodeUtils.createQRCode((String) textXY[i], 180, Color.BLACK).getPixels(code, 0, 180, 0, 0, 180, 180);
            screen.setPixels(code, 0, 180, (Integer) textXY[i + 1], (Integer) textXY[i + 2], 180, 180);
        }
        return screen;
    }

    @Test
    public void baiduOcrWithTheServerUnreachableClosesWithTheErrorToast() throws Exception {
        // ParticipleTest.unreachable supplies a host the Baidu request cannot reach.
        prefs().edit().putString("screenContent_mode", "baidu").putString("api_host_baidu", ParticipleTest.unreachable())
                .putString("ocr_api_baidu_apiKey", "ak").putString("ocr_api_baidu_secretKye", "sk").commit();
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.floatingActionButton).performClick();
        ScreenContentActivity sc = launch(ScreenContentActivity.class, nextStarted(ScreenContentActivity.class));
        // These steps repeat those in capture but skip its wait for blocks, because a failed
        // request lays out none.
        ShadowActivity.IntentForResult consent = shadowOf(sc).getNextStartedActivityForResult();
        CaptureScreenService service = Robolectric.buildService(CaptureScreenService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CaptureScreenService.class), service.binder);
        shadowOf(sc).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        idle(400);
        service.deliver(screen("Hello", 40, 100));
        // The activity finishes once the request fails, and the toast checked below is the one
        // shown for that error.
        waitFor(sc::isFinishing, 20);
        idle(20);
        assertEquals(app().getString(R.string.net_api_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translateWithTheServiceUnreachableEndsTheLoading() throws Exception {
        GoogleTranslator.baseUrl = ParticipleTest.unreachable() + "/translate_a/single";
        ScreenContentActivity sc = allSelected();
        // Clicking translate sets isLoading while the request runs. The wait passes only if a
        // failed request clears it.
        sc.findViewById(R.id.floatWindowTranslate).performClick();
        // loading over, the toolbar takes clicks again
        waitFor(() -> !sc.isLoading, 20);
    }
}
