// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.initialization.AdapterStatus); the stand-in has no adapters.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
