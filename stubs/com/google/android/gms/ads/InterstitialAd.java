// Stand-in for Google Mobile Ads' full-screen ad: no ad server can be reached here, so no ad ever
// loads, isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    public void setAdListener(AdListener adListener)
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
