package com.google.ads.mediation.admob;

/** Stand-in for the Mobile Ads SDK's AdMob adapter: only its class is used, as the key of an ad request's extras. */
public final class AdMobAdapter {
}
