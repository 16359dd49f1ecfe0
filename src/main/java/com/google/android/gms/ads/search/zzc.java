/*
 * Chainable builder: each of zza to zzd either forwards its arguments to a method of the t1 held
 * in a, or stores a query string in b, and then returns this. The static a and b accessors hand
 * those two fields to other code.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import h.b.a.b.h.a.t1;

public final class zzc {
  private final t1 a = new t1();
  /**
   * Stays null until zzd is called.
   */
  private String b;

  public final zzc zza(NetworkExtras networkExtras) {
    this.a.l(networkExtras);
    return this;
  }

  public final zzc zzb(
      Class<? extends MediationAdapter> adapterClass, Bundle extras) {
    this.a.m(adapterClass, extras);
    return this;
  }

  public final zzc zzc(
      Class<? extends CustomEvent> customEventClass, Bundle extras) {
    this.a.n(customEventClass, extras);
    return this;
  }

  public static String a(zzc builder) {
    return builder.b;
  }

  public static t1 b(zzc builder) {
    return builder.a;
  }

  public final zzc zzd(String query) {
    this.b = query;
    return this;
  }
}
