/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members this app calls. It uses no network: a load with a non-empty id fills, one with an empty
 * id fails.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
}
