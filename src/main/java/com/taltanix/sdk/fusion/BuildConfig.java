package com.taltanix.sdk.fusion;

public final class BuildConfig {
}
