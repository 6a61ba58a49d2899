/*
 * Eager singleton that owns the one SdkHandler all components share.
 */
package com.obbedex.services.core;

public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();
    private final SdkHandler handler = new SdkHandler();

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public SdkHandler getHandler() {
        return handler;
    }
}
