// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest): carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
