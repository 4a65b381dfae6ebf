/*
 * Stand-in for the app's ad helper. There is no ad service here and none is rebuilt: it shows no
 * banner and leaves the banner area empty.
 */
package com.qualetia.completemathematics.Class;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class AdsUtils {

    public static void showGoogleBannerAd(Activity activity, LinearLayout llads, WindowManager windowManager) {
    }
}
