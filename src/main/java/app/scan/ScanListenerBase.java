/*
 * Base scan type with a detected flag and a result-callback interface.
 */
package app.scan;

import com.google.zxing.Result;

public abstract class ScanListenerBase {

    public boolean detected = false;
    
	public interface ResultListener {
		boolean onResult(Result result);
	}

}
