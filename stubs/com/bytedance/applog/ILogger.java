/* Stand-in for the Bytedance AppLog SDK's logger callback, not served by any registry. */
package com.bytedance.applog;

public interface ILogger {
    void log(String s, Throwable throwable);
}
