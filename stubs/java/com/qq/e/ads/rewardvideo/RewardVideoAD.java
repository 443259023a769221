// Stand-in for the GDT ad SDK (com.qq.e): reward video ad; the app only declares a field of this type.
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
}
