/*
 * Closes any number of streams, skipping null entries or a null array. Close failures are logged
 * rather than thrown, so every later item still gets closed.
 */
package cn.lm.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeIO(final Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
