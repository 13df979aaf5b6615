package co.welvito.interstitialads.rewarded;

/**
 * Reward currency given by the server for rewarded ads, e.g. ("coins", "10").
 */
public class RewardedAdValues {
    private final String name;
    private final String value;

    public RewardedAdValues(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
