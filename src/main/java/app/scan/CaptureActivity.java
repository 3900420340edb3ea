package app.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import androidx.camera.view.PreviewView;

import analyze.MultiFormatDecoder;

import app.camera.CameraControlImpl;
import app.camera.TaskRunner;
import app.camera.TorchController;
import app.camera.TorchEnableTask;

import barcode.ScanResult;

import base.BaseActivity;

import cameraimpl.ProviderFunction;

import camerax.CameraControls;
import camerax.CameraHandle;
import camerax.CameraLog;
import camerax.CameraRuntime;
import camerax.CameraRuntimeConfig;

import check.Checks;

import com.evrorio.searchEVO.R;
import com.king.zxing.ViewfinderView;

import concurrent.CallbackFutures;

import config.CameraSettings;

import content.CustomTabsUtil;

import executor.MainExecutors;

import futures.ChainedFuture;
import futures.FunctionAdapter;
import futures.FutureUtils;
import futures.ImmediateResult;

import listenable.ListenableResult;

import listener.ViewClickListener;

import logs.ScanLog;

import manager.LightSensorMonitor;
import manager.ScanOverlay;

import permission.PermissionRequester;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Hosts the scanner; decoder is always a ScanController, created in initAnalyzer, and is cast
 * freely.
 */
public class CaptureActivity extends BaseActivity implements ScanListenerBase.ResultListener {
    
    public static final int INITIAL_STATE = 0;

    public ScanListenerBase decoder;

    public PreviewView previewView;
    public View flashlightView;

    public CaptureActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Layout must be set before initViews, which looks up views by id.
        this.setContentView(this.getLayoutId());
        
        this.initViews();

    }
    
    @Override
    public void onDestroy() {
        if (decoder != null) {

            
            // Analysis is turned off first so frames delivered during teardown are ignored.
            ScanController cnt = (ScanController)decoder;

            cnt.analyzeEnabled = false;
            LightSensorMonitor monitor = cnt.lightMonitor;

            if (monitor != null) {
                SensorManager sensorManager = monitor.sensorManager;
                // The listener is unregistered only when both a sensor manager and a light sensor
                // exist.
                if (sensorManager != null && monitor.lightSensor != null)
                    sensorManager.unregisterListener(monitor);
                
            }

            ScanOverlay so = cnt.scanOverlay;
            if (so != null) {
                so.close();
            }

            if (cnt.cameraProviderFuture != null){

                // get() blocks until the provider future finishes; any failure is logged so
                // super.onDestroy still runs.
                try {
                    
                    androidx.camera.lifecycle.b_2 provider = (androidx.camera.lifecycle.b_2)cnt.cameraProviderFuture.get();
                    provider.b();
                    
                } catch (Exception e) {
                    
                    ScanLog.error(e);
                    
                }
            }

        }
        
        super.onDestroy();
        
    }

    public int getLayoutId() {
        
        return R.layout.zxl_capture;
        
    }

    public void initViews() {

        this.previewView = (PreviewView)this.findViewById(R.id.previewView);

        ViewfinderView v = (ViewfinderView)this.findViewById(R.id.viewfinderView);

        this.flashlightView = this.findViewById(R.id.ivFlashlight);

        if (this.flashlightView != null) {

            this.flashlightView.setOnClickListener(new ViewClickListener(this));
            
        }

        // initAnalyzer must come first: startCamera does nothing while decoder is null.
        this.initAnalyzer();
        this.startCamera();
        
    }

    public void initAnalyzer() {

        this.decoder = new ScanController(this, this.previewView);
        
        ((ScanController)decoder).resultListener = this;

    }

    /**
     * Without camera permission this requests it and returns; the result handler calls back here
     * on grant.
     */
    public void startCamera() {

        if (decoder != null) {

            Context c = this;
            boolean granted = CustomTabsUtil.checkPermission(c, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            
            if (granted) {

                ScanController cnt = (ScanController)decoder;

                // Defaults are created only when absent, so a second call after a permission grant
                // keeps existing settings.
                if (cnt.cameraConfig == null)
                    cnt.cameraConfig = new CameraSettings();
                
                if (cnt.frameDecoder == null) {

                    cnt.frameDecoder = new MultiFormatDecoder(null);

                }

                Context appContext = cnt.context;
                
                androidx.camera.lifecycle.b_2 provider = androidx.camera.lifecycle.b_2.c;
                Objects.requireNonNull(appContext);
                Object lock = CameraRuntime.lock;
                Checks.checkNotNull(appContext, "Context must not be null.");
                ListenableResult instanceFuture;
                // Obtain the camera runtime, configuring it on first use
                synchronized (CameraRuntime.lock) {
                    // bl records whether a config provider was set before this call; the provider
                    // is looked up only when it was not.
                    boolean bl = CameraRuntime.configProvider != null;
                    instanceFuture = CameraRuntime.currentInstance();
                    
                    // A finished future that failed is dropped and the runtime shut down, so it is
                    // initialized again below.
                    if (instanceFuture.isDone()) {
                        
                        try {
                            
                            instanceFuture.get();
                            
                        }
                        catch (InterruptedException interruptedException) {
                            // isDone() was checked above, so get() cannot wait here.
                            throw new RuntimeException("Unexpected thread interrupt. Should not be possible since future is already complete.", interruptedException);
                        }
                        catch (ExecutionException executionException) {
                            CameraRuntime.shutdownLocked();
                            instanceFuture = null;
                        }
                    }
                    
                    if (instanceFuture == null) {
                        
                        if (!bl) {
                            
                            CameraRuntimeConfig.Provider configProvider = CameraRuntime.findConfigProvider(appContext);
                            
                            if (configProvider == null) {
                                throw new IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.");
                            }
                            
                            Checks.checkState(CameraRuntime.configProvider == null, "CameraX has already been configured. To use a different configuration, shutdown() must be called.");
                            CameraRuntime.configProvider = configProvider;
                            // Minimum log level is copied only when the config sets one.
                            Integer in = configProvider.getCameraXConfig().retrieveOption(CameraRuntimeConfig.MIN_LOG_LEVEL_OPTION, null);
                            
                            if (in != null) {
                                CameraLog.minLogLevel = in;
                            }
                            
                        }

                        CameraRuntime.initialize(appContext);
                        instanceFuture = CameraRuntime.currentInstance();
                    }
                    
                }
                
                ProviderFunction function = ProviderFunction.INSTANCE;
                Executor e = MainExecutors.mainThread();
                
                FunctionAdapter jc = new FunctionAdapter(function);
                // The instance future is mapped through ProviderFunction on the main thread;
                // TaskRunner then runs once the provider is available.
                ChainedFuture ic = new ChainedFuture<>(jc, instanceFuture);
                
                instanceFuture.addListener(ic, e);
                
                // Stored before the listener is added so onDestroy can reach the future even if
                // setup has not finished.
                cnt.cameraProviderFuture = ic;
                ic.addListener(new TaskRunner(cnt), CustomTabsUtil.mainExecutor(cnt.context));

            }
            else {

                ScanLog.debug("checkPermissionResult != PERMISSION_GRANTED");
                // 134 must match the code checked in onRequestPermissionsResult.
                PermissionRequester.request(this, new String[]{Manifest.permission.CAMERA}, 134);

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 134) {

            // Granted only if CAMERA appears with result 0; an empty result, as from a cancelled
            // request, finishes the activity.
            int n = permissions.length;
            boolean granted = false;
            
            for (int i = 0; i < n; ++i) {
                if (!Manifest.permission.CAMERA.equals(permissions[i]) || grantResults[i] != 0) continue;
                granted = true;
                break;
            }

            if (granted) {
                
                this.startCamera();
                
            }
            else {
                
                this.finish();
                
            }
            
        }
        
    }

    public void toggleTorch() {

        if (decoder != null) {
            
            boolean isT = ((ScanController)decoder).isTorchEnabled();

            // Requested torch state is the inverse of the current one
            int in = isT ^ true ? 1 : 0;
            
            ScanController cnt = (ScanController)decoder;
            CameraHandle camera = cnt.camera;

            // Without a camera or flash no request is sent, yet the view's selection below still
            // changes.
            if (camera != null && camera.info().hasFlash()) {

                CameraControlImpl control = (CameraControlImpl) cnt.camera.control();

                if (!control.isActive()) {

                    new CameraControls.InactiveException("Camera is not active.");

                } else {

                    TorchController torch = control.torchControl;
                    ListenableResult result;

                    if (!torch.hasFlashUnit) {

                        CameraLog.debug("TorchControl", "Unable to enableTorch due to there is no flash unit.", null);
                        IllegalStateException e = new IllegalStateException("No flash unit");
                        // No flash unit yields an already failed result instead of a request.
                        result = new ImmediateResult.Failed<>(e);

                    } else {

                        // State is updated before the enable task is created.
                        torch.updateState(torch.torchState, in);
                        result = CallbackFutures.from(new TorchEnableTask(torch, in != 0));

                    }

                    FutureUtils.nonCancelling(result);

                }

            }
            
            if (flashlightView != null) {
                
                flashlightView.setSelected(in != 0);
                
            }

        }
        
    }

    @Override
    public boolean onResult(ScanResult result) {

        // Always false; results are not consumed here.
        return false;
        
    }

}
