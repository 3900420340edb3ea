/*
 * Shared stateless factory whose create returns a new empty SparseArray on every call.
 */
package listeners;

import android.util.SparseArray;

import function.Factory;
import app.lambda.Lambda;

public final class SparseArrayFactory extends Lambda implements Factory {
    public static final SparseArrayFactory INSTANCE = new SparseArrayFactory();

    @Override
    public Object create() {
        return new SparseArray<>();
    }

    public SparseArrayFactory() {
        super(0);
    }
}
