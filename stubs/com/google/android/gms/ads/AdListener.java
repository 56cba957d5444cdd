// Stand-in for Google Mobile Ads' AdListener: no ad server can be reached here, so neither call ever
// comes from the stand-in's ads.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }
}
