/*
 * Stand-in for Yandex Metrica's SDK (com.yandex.android:mobmetricalib). The served SDK throws
 * unless it was activated with the vendor's API key, which this code does not hold, and its
 * analytics server can't be reached from here, so this only logs the app open that the welcome
 * screen reports.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.util.Log;

public final class YandexMetrica {

    public static void reportAppOpen(Activity activity) {
        // Only the activity's class name is used here; its intent, which the real SDK reads for
        // deep-link data, is ignored.
        Log.i("YandexMetrica", "app open: " + activity.getClass().getName());
    }
}
