package cn.lm.sdk;

public final class BuildConfig {}
