package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's banner view: the app only declares a field of this type; no ad is shown. */
public class AdView {
}
