// Stand-in for Google Mobile Ads, which are not rebuilt: a reward; no caller reads it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
