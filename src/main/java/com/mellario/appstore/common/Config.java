/*
 * Reports screen orientation, and display size in pixels from StoreInfo's context. getOrientation
 * always returns portrait, so isPortal is always true and isLandscape always false.
 * checkOrientationChanged is true only for a non-portrait lastOrientation.
 */
package com.mellario.appstore.common;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.mellario.appstore.StoreInfo;

public class Config {
    public static boolean checkOrientationChanged(int lastOrientation) {
        int newOri = getOrientation();
        return lastOrientation != newOri;
    }

    public static int getOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPortal() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getHeight() {
        DisplayMetrics metrics = StoreInfo.getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getWidth() {
        DisplayMetrics metrics = StoreInfo.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
