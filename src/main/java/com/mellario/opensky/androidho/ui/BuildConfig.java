package com.mellario.opensky.androidho.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
