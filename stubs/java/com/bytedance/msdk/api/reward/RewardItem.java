// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): the reward a finished video earns (no reward is configured for placeholders).
package com.bytedance.msdk.api.reward;

/**
 * Empty here; the SDK's item carries the reward amount and name.
 */
public class RewardItem {
}
