/*
 * Reports a fixed debug flag; isDebug always returns false.
 */
package app.config;

public class DebugConfig {
    public static boolean isDebug() {
        return false;
    }
}
