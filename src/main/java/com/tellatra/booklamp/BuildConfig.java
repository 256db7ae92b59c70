package com.tellatra.booklamp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
