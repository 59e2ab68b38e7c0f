package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;

/** Stand-in for the app's ad glue, an ad service that is not rebuilt here: it loads and shows no ad. */
public class NativeBannerIntegrations {

    public static String ad_Banner_unit_2 = "stand-in-banner-unit";

    public void nativeAdMobCalled(Activity activity, String adUnit, int containerId, int layoutId, boolean large) {
    }
}
