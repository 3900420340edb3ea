/*
 * Decodes camera frames and routes the results for a ScanController. analyze runs per CameraX
 * frame: it copies the luminance plane, rotates it for portrait, decodes it with the controller's
 * MultiFormatDecoder and posts the outcome, null included, to the controller's resultData.
 * onChanged receives those posts and drops nulls. Under the controller's lock it passes a result
 * on only while resultHandled is false and analysis is enabled. It then sets resultHandled,
 * vibrates if the overlay allows it, and either offers a QR code to handleAutoZoom or dispatches
 * the result.
 */
package app.scan;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Observer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.nio.ByteBuffer;

public final class FrameAnalyzer implements Observer<Result>, ImageAnalysis.Analyzer {

    public final ScanController owner;

    @Override
    public void analyze(ImageProxy image) {
 
        ScanController cnt = this.owner;

        // Once analysis is off or a result is being handled, frames are skipped but still closed.
        if (cnt.analyzeEnabled && !cnt.resultHandled) {
            MultiFormatDecoder frameDecoder = cnt.frameDecoder;
            if (frameDecoder != null) {
            
                int orientation = cnt.orientation;
                MultiFormatDecoder byteDecoder = frameDecoder;
            
                Result result;
                if (image.getFormat() == ImageFormat.YUV_420_888) {
                    // Plane 0 of YUV_420_888 is the Y (luminance) plane, the only data the byte
                    // decoder receives.
                    ImageProxy.PlaneProxy plane = image.getPlanes()[0];
                    ByteBuffer data = plane.getBuffer();
                    int size = data.remaining();
                    // Copies the whole remaining buffer; the indexing below assumes rows are
                    // packed at width bytes each.
                    byte[] bytes = new byte[size];
                    data.get(bytes);
                    int width = image.getWidth();
                    int height = image.getHeight();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Rotate the luminance data by 90 degrees before decoding
                        byte[] rotated = new byte[size];
                        for (int row = 0; row < height; ++row) {
                            for (int col = 0; col < width; ++col) {
                                // Pixel (row, col) moves to row col, column height-1-row, a
                                // clockwise turn. Example: with width 4 and height 3, pixel (0,0)
                                // lands at index 2, the top-right of the 3-wide result.
                                rotated[col * height + height - row - 1] = bytes[row * width + col];
                            }
                        }
                        // Width and height swap to match the rotated layout.
                        result = byteDecoder.decode(rotated, height, width);
                    } else {
                        result = byteDecoder.decode(bytes, width, height);
                    }

                } else {
                    Log.w("FrameAnalyzer", "imageFormat: " + image.getFormat());
                    result = null;
                }
                
                // postValue delivers the outcome to observers such as onChanged; null marks a
                // frame with no code found.
                cnt.resultData.postValue(result);
            }
        }

        // Closing the frame on every path lets CameraX deliver the next one.
        image.close();
    }

    public FrameAnalyzer(ScanController cnt, int scopeId) {
        this.owner = cnt;
    }

    @Override
    public void onChanged(Result result) {
        
        ScanController cnt = this.owner;

        if (result != null) {

            // The lock and the check make resultHandled a gate, so two results arriving together
            // cannot both be dispatched.
            synchronized (cnt) {

                if (cnt.resultHandled || !cnt.analyzeEnabled) {
                    return;
                }

                cnt.resultHandled = true;

                ScanOverlay onMes = cnt.scanOverlay;

                if (onMes != null) {

                    synchronized (onMes) {

                        if (onMes.vibrateEnabled) {

                            onMes.vibrator.vibrate(200L);

                        }

                    }

                }

                // Auto-zoom is tried only for QR codes, only while detected is set, and only when
                // more than 100 ms have passed since lastAutoZoomTime.
                if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE && cnt.detected && cnt.lastAutoZoomTime + 100L < System.currentTimeMillis()) {

                    ResultPoint[] ptArray = result.getResultPoints();
                    
                    if (ptArray != null && ptArray.length >= 2) {

                        // Longest distance between the finder points approximates the code size
                        float maxLineLength = ResultPoint.distance(ptArray[0], ptArray[1]);
                        if (ptArray.length >= 3) {

                            float lineLength = ResultPoint.distance(ptArray[1], ptArray[2]);
                            float lineLength2 = ResultPoint.distance(ptArray[0], ptArray[2]);
                            // Example: points (0,0), (30,0) and (0,40) give 30, 50 and 40, so 50
                            // is passed as the size.
                            maxLineLength = Math.max(Math.max(maxLineLength, lineLength), lineLength2);

                        }

                        // A false return means no zoom was applied, so the result is dispatched at
                        // once; a true return leaves it undispatched here.
                        if (!cnt.handleAutoZoom((int)maxLineLength, result)) {

                            cnt.dispatchResult(result);

                        }

                    }
                    else {

                        // Fewer than two points give no size, so the result goes straight out.
                        cnt.dispatchResult(result);

                    }
                }
                else {

                    cnt.dispatchResult(result);

                }
            }

        }

    }
    
}
