/*
 * Checks the routes by which a QR code becomes text. The scanner, opened from the main screen,
 * decodes a camera frame or a picked picture and returns the text to the search box. The torch
 * button drives the camera through its control, and the screen-content activity decodes a
 * screenshot handed over by the capture service. ZXing's QRCodeWriter draws each code, which is
 * turned into luminance bytes, a PNG file or a bitmap as each route needs. Robolectric shadows
 * record started activities, feed results back and grant permissions, and the main looper is idled
 * after each step so posted work runs before the checks.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.TorchState;
import androidx.lifecycle.MutableLiveData;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.evrorio.searchEVO.host.RowsHost;

import app.scan.ScanController;

@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Each test starts from RowsHost's reset state, so nothing left by an earlier test carries
        // over.
        RowsHost.reset();
    }

    private static BitMatrix qr(String text) throws Exception {
        // Encodes a 200×200 matrix in which true marks a dark module.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    }

    /** Long-press on the main screen's button opens the scanner (request 400); scan does the rest. */
    private MainActivity scanFromMain(Function<QRCodeActivity, Intent> scan) {
        // The looper is idled after setup so startup work has run before the long click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.floatingActionButton).performLongClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), open.intent.getComponent().getClassName());
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, open.intent).setup().get();
        // The callback drives the scanner and returns the result intent it set. The scanner must
        // be finishing by the time control comes back.
        Intent result = scan.apply(scanner);
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result code and intent back to the main screen, as the framework
        // would after it finishes.
        shadowOf(main).receiveResult(open.intent, shadowOf(scanner).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void cameraFrameWithCodeEndsInSearchBox() throws Exception {
        MainActivity main = scanFromMain(scanner -> {
            // no camera permission yet: asked for with 134; granted, the camera is started
            assertEquals(134, shadowOf(scanner).getLastRequestedPermission().requestCode);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The permission result is called by hand. A non-null providerFuture afterwards shows
            // that starting the camera has begun.
            scanner.onRequestPermissionsResult(134, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            ScanController controller = (ScanController) scanner.decoder;
            assertTrue(controller.providerFuture != null);
            try {
                BitMatrix code = qr("frame text");
                // The buffer is row-major, index y*width+x, with dark modules set to 0 and light
                // ones to 255. For example, pixel (3, 2) lands at index 2*200+3 = 403.
                byte[] luminance = new byte[code.getWidth() * code.getHeight()];
                for (int y = 0; y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        luminance[y * code.getWidth() + x] = (byte) (code.get(x, y) ? 0 : 255);
                    }
                }
                // Passes the bytes to the controller as if they were a camera frame.
                controller.handFrame(luminance, code.getWidth(), code.getHeight());
            } catch (Exception e) {
                // Function cannot throw checked exceptions, so any failure is rethrown as an
                // assertion error.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
            return shadowOf(scanner).getResultIntent();
        });
        assertEquals("frame text", main.searchBox.getText().toString());
    }

    private File png(BitMatrix code, String name) throws Exception {
        // Dark modules become black (0) and light modules white (0xFFFFFF) in an RGB image.
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written to the app's cache dir, so Uri.fromFile yields a file the scanner can open.
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The picture button picks an image (request 160); its code, or none, goes back to the search box. */
    private MainActivity scanPicture(File picture) {
        return scanFromMain(scanner -> {
            scanner.findViewById(R.id.ivPhoto).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals(160, pick.requestCode);
            // The picker is answered with RESULT_OK and the file's URI as data.
            shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowLooper.idleMainLooper();
            return shadowOf(scanner).getResultIntent();
        });
    }

    @Test
    public void pickedPictureIsDecodedOrReportedUnreadable() throws Exception {
        assertEquals("picked text", scanPicture(png(qr("picked text"), "code.png")).searchBox.getText().toString());
        // A fresh BitMatrix has no dark module, so the picture holds no code. The search box stays
        // empty and the parse-failure toast is shown.
        MainActivity main = scanPicture(png(new BitMatrix(200, 200), "blank.png"));
        assertEquals("", main.searchBox.getText().toString());
        assertEquals(main.getString(R.string.toast_activity_main_qr_parse_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A dynamic proxy sends every interface method to the handler, so only the methods the code
     * under test calls need answers.
     */
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    @Test
    public void torchButtonSwitchesTorchThroughCameraControl() {
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // the camera device: a torch whose state follows the control's requests
        MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);
        // Only enableTorch has an effect: its boolean argument sets the torch state to ON or OFF.
        // Every other method returns null.
        CameraControl control = proxy(CameraControl.class, (p, m, a) -> {
            if (m.getName().equals("enableTorch")) {
                torch.setValue((Boolean) a[0] ? TorchState.ON : TorchState.OFF);
            }
            return null;
        });
        // Reports a flash unit and exposes the torch LiveData. That is enough for the button to
        // switch the torch and follow its state.
        CameraInfo info = proxy(CameraInfo.class, (p, m, a) ->
                m.getName().equals("hasFlashUnit") ? Boolean.TRUE : m.getName().equals("getTorchState") ? torch : null);
        ((ScanController) scanner.decoder).camera = proxy(Camera.class, (p, m, a) ->
                m.getName().equals("getCameraControl") ? control : m.getName().equals("getCameraInfo") ? info : null);

        // Each click flips the torch through the control, and the button's selected state follows
        // the new torch state.
        View button = scanner.findViewById(R.id.ivFlashlight);
        button.performClick();
        assertEquals(TorchState.ON, (int) torch.getValue());
        assertTrue(button.isSelected());
        button.performClick();
        assertEquals(TorchState.OFF, (int) torch.getValue());
        assertFalse(button.isSelected());
    }

    @Test
    public void screenContentQrActionShowsCodeOfScreenshotOrNotFound() throws Exception {
        // An empty node list lets the activity start with no screen text to show.
        Intent start = new Intent(app, ScreenContentActivity.class)
                .putParcelableArrayListExtra("ScreenContentNode", new ArrayList<>());
        ScreenContentActivity activity = Robolectric.buildActivity(ScreenContentActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        // The QR action first asks for screen-capture consent, with request code 1000.
        activity.findViewById(R.id.floatWindowQRScan).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, consent.requestCode);
        // the screenshot service binds in-process: its binder is what bindService hands over
        CaptureScreenService service = Robolectric.buildService(CaptureScreenService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureScreenService.class), service.binder);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Advances the main looper's clock by 300 ms and runs whatever falls due after the consent
        // result.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        BitMatrix code = qr("https://example.org/qr");
        // Pixel i sits at x = i % width, y = i / width. For example, i = 403 is (3, 2) at width
        // 200, and dark modules become opaque black.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % code.getWidth(), i / code.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap screenshot = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        // The stride equals the width, so the rows are copied without padding.
        screenshot.setPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        service.deliver(screenshot);
        ShadowLooper.idleMainLooper();
        // A found code makes the card visible, with the decoded text in its first child.
        ViewGroup card = activity.findViewById(R.id.screenContentQRCard);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("https://example.org/qr", ((TextView) card.getChildAt(0)).getText().toString());

        // A freshly created bitmap with nothing drawn on it gives the not-found toast.
        service.deliver(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.toast_activity_screenContent_qr_not_found), ShadowToast.getTextOfLatestToast());
    }
}
