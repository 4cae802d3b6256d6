/* Stand-in for AdMob's RewardItem: the reward of a rewarded video seen to the end. */
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike AdMob's getType and getAmount.
 */
public class RewardItem {
	RewardItem() {
	}
}
