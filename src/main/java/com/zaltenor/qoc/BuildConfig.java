package com.zaltenor.qoc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
