package com.taltanix.sdk.bugly;

public final class BuildConfig {
}
