// Stand-in for the Ogury SDK's RewardItem: only the members that WelviTo's adapters call.
package io.presage.common.network.models;

/** The reward granted for a watched video; WelviTo's adapters only need to know it was granted. */
public class RewardItem {

    public RewardItem() {
    }
}
