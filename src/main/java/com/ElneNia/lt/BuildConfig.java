package com.ElneNia.lt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
