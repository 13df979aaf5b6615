// Stand-in for the Google Mobile Ads SDK's RewardItem: only the members that WelviTo's adapters call.
package com.google.android.gms.ads.reward;

/** The reward earned by watching a rewarded video; the adapters read nothing from it. */
public class RewardItem {
}
