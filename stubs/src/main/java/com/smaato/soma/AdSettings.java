// Stand-in for the Smaato SDK's AdSettings: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** The ids and size an ad is requested for. An id of 0 means it was not set. */
public class AdSettings {
    private long publisherId;
    private long adspaceId;
    private AdDimension adDimension = AdDimension.DEFAULT;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        this.adDimension = adDimension;
    }

    /** Stand-in link for the ad classes: the adspace id that every load is made for. */
    public long getAdspaceId() {
        return adspaceId;
    }
}
