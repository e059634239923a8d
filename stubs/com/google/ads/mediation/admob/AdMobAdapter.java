/*
 * Stand-in for the AdMob mediation adapter class of Google Mobile Ads, an ad service that is not
 * rebuilt here: the app only names the class as the key of its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
