/*
 * Holds the Application for code that has no Context; getApplication returns null until init runs,
 * and later init calls replace the stored value.
 */
package com.obbedex.services.core;

import android.app.Application;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** 与 {@link SdkCore#getHandler()} 是同一个 */
    public SdkHandler getHandler() {
        return SdkCore.getInstance().getHandler();
    }
}
