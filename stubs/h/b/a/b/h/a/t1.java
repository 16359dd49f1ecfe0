/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members this app calls. It uses no network: a load with a non-empty id fills, one with an empty
 * id fails.
 */
package h.b.a.b.h.a;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.HashMap;

/**
 * The extras that a search ad request builder (zzc) collects: l keeps network extras by their
 * class, m adapter extras and n custom event extras, each under the class's name.
 */
public final class t1 {
    public final HashMap<Class<? extends NetworkExtras>, NetworkExtras> networkExtras = new HashMap<>();
    public final Bundle adapterExtras = new Bundle();
    public final Bundle customEventExtras = new Bundle();

    public final void l(NetworkExtras extras) {
        networkExtras.put(extras.getClass(), extras);
    }

    public final void m(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
        adapterExtras.putBundle(adapterClass.getName(), extras);
    }

    public final void n(Class<? extends CustomEvent> customEventClass, Bundle extras) {
        customEventExtras.putBundle(customEventClass.getName(), extras);
    }
}
