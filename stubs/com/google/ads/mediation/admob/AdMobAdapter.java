// Stand-in for the Google Mobile Ads SDK (no registry here serves it): the key of AdMob's network extras.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the SDK's full adapter class.
 */
public class AdMobAdapter {
}
