package com.norleria.rrsh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
