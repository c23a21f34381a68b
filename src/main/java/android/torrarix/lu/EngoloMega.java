/*
 * Declares a single callback method that receives a proxy object, the invoked Method and its
 * argument array, and returns the call's result.
 */
package android.torrarix.lu;

import java.lang.reflect.Method;

public interface EngoloMega {
    Object call(Object proxy, Method method, Object[] args);
}
