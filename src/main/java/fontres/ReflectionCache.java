/*
 * Static holder for a cached Method, a checked flag and a lock.
 */
package fontres;

import java.lang.reflect.Method;

public class ReflectionCache {

    public static Method method;
    public static boolean checked;
    public static final Object lock = new Object();
}
