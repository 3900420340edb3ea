/*
 * Runs a camera barcode scan screen. onCreate inflates the layout, finds the preview and an
 * optional torch button, creates a ScanController that reports results back to this activity, and
 * starts the camera. Starting needs the CAMERA permission; without it the activity asks for it and
 * then either retries startCamera or finishes. The controller's provider future, analysis flag and
 * overlay are shared with onDestroy, which shuts them down. decoder is typed as ScanListenerBase,
 * but every use casts it to ScanController, so initAnalyzer must assign one.
 */
package app.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.camera.TaskRunner;

import com.google.zxing.Result;

import base.BaseActivity;

import com.evrorio.searchEVO.R;

public class CaptureActivity extends BaseActivity implements ScanListenerBase.ResultListener {
    
    public static final int INITIAL_STATE = 0;

    /**
     * Set by initAnalyzer and null until then; each method checks it before casting.
     */
    public ScanListenerBase decoder;

    public PreviewView previewView;
    public View flashlightView;

    public CaptureActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // The layout must be inflated before initViews, which looks up views in it.
        this.setContentView(this.getLayoutId());
        
        this.initViews();

    }
    
    @Override
    public void onDestroy() {
        // Analysis is stopped first so frames arriving during shutdown are skipped, then the
        // overlay is closed and the camera use cases are unbound.
        if (decoder != null) {

            
            ScanController cnt = (ScanController)decoder;

            cnt.analyzeEnabled = false;

            ScanOverlay so = cnt.scanOverlay;
            if (so != null) {
                so.close();
            }

            if (cnt.providerFuture != null){

                try {
                    
                    // get() waits if the provider is still pending; any failure is logged so
                    // super.onDestroy still runs.
                    ProcessCameraProvider provider = cnt.providerFuture.get();
                    provider.unbindAll();
                    
                } catch (Exception e) {
                    
                    Log.e("CaptureActivity", "unbindAll", e);
                    
                }
            }

        }
        
        super.onDestroy();
        
    }

    /**
     * The layout must contain a view with id previewView; ivFlashlight is optional.
     */
    public int getLayoutId() {
        
        return R.layout.zxl_capture;
        
    }

    public void initViews() {

        this.previewView = this.findViewById(R.id.previewView);

        this.flashlightView = this.findViewById(R.id.ivFlashlight);

        if (this.flashlightView != null) {

            this.flashlightView.setOnClickListener(view -> toggleTorch());
            
        }

        // The analyzer has to exist before startCamera, which does nothing while decoder is null.
        this.initAnalyzer();
        this.startCamera();
        
    }

    public void initAnalyzer() {

        this.decoder = new ScanController(this, this.previewView);
        
        ((ScanController)decoder).resultListener = this;

    }

    public void startCamera() {

        if (decoder != null) {

            Context c = this;
            boolean granted = ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            
            if (granted) {

                ScanController cnt = (ScanController)decoder;

                // The default decoder is created only when absent, so a second call after a
                // permission grant keeps the existing one.
                if (cnt.frameDecoder == null) {

                    cnt.frameDecoder = new MultiFormatDecoder(null);

                }

                Context appContext = cnt.context;
                // The provider future is stored before the listener is added so onDestroy can
                // reach it even if setup has not finished; TaskRunner binds the camera once the
                // provider is available, on the main thread.
                cnt.providerFuture = ProcessCameraProvider.getInstance(appContext);
                cnt.providerFuture.addListener(new TaskRunner(cnt), ContextCompat.getMainExecutor(cnt.context));

            }
            else {

                Log.d("CaptureActivity", "checkPermissionResult != PERMISSION_GRANTED");
                // Request code 134 ties the reply to onRequestPermissionsResult below.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 134);

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 134) {

            // An empty permissions array, as when the request is cancelled, leaves granted false
            // and the activity finishes.
            int n = permissions.length;
            boolean granted = false;
            
            for (int i = 0; i < n; ++i) {
                if (!Manifest.permission.CAMERA.equals(permissions[i]) || grantResults[i] != PackageManager.PERMISSION_GRANTED) continue;
                granted = true;
                break;
            }

            if (granted) {
                
                // startCamera checks the permission again before requesting the camera provider.
                this.startCamera();
                
            }
            else {
                
                this.finish();
                
            }
            
        }
        
    }

    public void toggleTorch() {

        if (decoder != null) {
            
            // Example: with the torch on, isT is true, so in becomes 0, the torch is switched off
            // and the button is deselected.
            boolean isT = ((ScanController)decoder).isTorchEnabled();

            // Requested torch state is the inverse of the current one
            int in = isT ^ true ? 1 : 0;
            
            ScanController cnt = (ScanController)decoder;
            Camera camera = cnt.camera;


            // With no camera bound or no flash unit, no request is sent, but the button's selected
            // state still flips below.
            if (camera != null && camera.getCameraInfo().hasFlashUnit()) {

                // An inactive camera fails the request.
                camera.getCameraControl().enableTorch(in != 0);

            }
            
            if (flashlightView != null) {
                
                flashlightView.setSelected(in != 0);
                
            }

        }
        
    }

    /**
     * Ignores each decoded result and returns false.
     */
    @Override
    public boolean onResult(Result result) {

        return false;
        
    }

}
