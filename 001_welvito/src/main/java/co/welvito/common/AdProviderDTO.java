/*
 * Holds one ad network's configuration for one ad type, together with a per-provider show cap.
 * incShow counts shows and stamps the time in seconds, and shouldShow reads that count and time to
 * decide whether the provider may be used again. shouldShow resets the count once the inactive
 * timeout has passed. Banner variants are kept in a list ordered by addSize and searched in order
 * by getBannerForSize, which falls back to the DTO's own app id and key.
 */
package co.welvito.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdProviderDTO implements IAdProviderDTO {

	private String providerName;

	private String providerId;

	/**
	 * Weight and eCPM are stored and returned as the strings they were set with; nothing here
	 * parses them.
	 */
	private String weight;

	private String ecpm;

	private String appId;

	private String appKey;

	private int appIdInt;

	private int maxShows;

	private int inactiveTimeout;

	private int showCount;

	private long lastShowTime;

	private String options;

	private List<BannerSize> sizes;

	private Map<String, String> zones;

	/**
	 * A zero maxShows or inactiveTimeout switches the show cap off in shouldShow, so a fresh
	 * instance is never capped.
	 */
	public AdProviderDTO(){
		maxShows= 0;
		inactiveTimeout= 0;
		showCount= 0;
		lastShowTime= 0;
		options= null;
		sizes = new ArrayList<BannerSize>();
		zones = new HashMap<String, String>();
	}

	@Override
	public String getProviderName() {
		return providerName;
	}

	@Override
	public String getProviderId() {
		return providerId;
	}

	@Override
	public String getProviderWeight() {
		return weight;
	}

	@Override
	public String getProviderECPM() {
		return ecpm;
	}

	@Override
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	@Override
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	@Override
	public void setProviderWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public void setProviderECPM(String eCPM) {
		this.ecpm = eCPM;
	}

	@Override
	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	public void setAppIdInt(int appIdInt) {
		this.appIdInt = appIdInt;
	}

	public int getAppIdInt() {
		return appIdInt;
	}

	@Override
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	public int getMaxShows() {
		return this.maxShows;
	}

	public void setMaxShows(int maxShows) {
		this.maxShows = maxShows;
	}

	/**
	 * value in seconds
	 */
	public int getInactiveTimeout() {
		return inactiveTimeout;
	}

	/**
	 * value in seconds
	 */

	public void setInactiveTimeout(int inactiveTimeout) {
		this.inactiveTimeout = inactiveTimeout;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * Returns the live map, not a copy, so entries a caller adds are what getZone later reads.
	 */
	public Map<String, String> getZones() {
		return this.zones;
	}

	public String getZone(String zone) {
		if (zone==null) {
			return null;
		}
		return zones.get(zone);
	}

	/**
	 * Increments plays number
	 */
	public void incShow() {
		showCount++;
		lastShowTime = new Date().getTime()/1000L;
	}


	/**
	 * This check also changes state. With maxShows 3 and inactiveTimeout 60, after three shows
	 * stamped at time 100 it returns false at 130. At 160 it clears showCount and returns true.
	 */
	public boolean shouldShow() {
		if ((maxShows==0) || (inactiveTimeout==0)) {
			return true;
		}
		if (showCount<maxShows) {
			return true;
		}

		long time = new Date().getTime()/1000L;
		if ((time-lastShowTime)>= inactiveTimeout) {
			showCount=0;
			return true;
		}
		return false;
	}

	public void resetBan() {
		showCount = 0;
	}



	public static class BannerSize {

		String appId;

		String appKey;

		int width;

		int height;

		public String getAppId() {
			return appId;
		}

		public String getAppKey() {
			return appKey;
		}

	}


	/**
	 * A size wider than the first one is put at the front, others at the end.
	 */
	public void addSize(int width, int height, String appId, String appKey) {
		// Only the first element is compared, so the list is not fully sorted: adding widths 320,
		// 728 and then 468 gives the order 728, 320, 468.
		BannerSize bs = new BannerSize();
		bs.width = width;
		bs.height= height;
		bs.appId = appId;
		bs.appKey = appKey;
		int idx = sizes.size();
		if (idx>0) {
			BannerSize bsz = sizes.get(0);
			if (bs.width>bsz.width) {
				idx=0;
			}
		}
		sizes.add(idx, bs);
	}


	public BannerSize getBannerForSize(int width, int height) {
		BannerSize bs = new BannerSize();
		bs.width  = width;
		bs.height = height;
		bs.appId  = getAppId();
		bs.appKey = getAppKey();

		// A zero or negative value on one side acts as a wildcard, and with both sides unset no
		// stored size is searched. With sizes 728x90 then 320x50, a 400x100 request skips 728x90
		// and returns 320x50. A 300x250 request matches neither and gets the fallback built above.
		if ((width<=0) && (height <=0)) {
			return bs;
		}

		for (BannerSize bsz : sizes) {
			if (((width >= bsz.width) || (width <= 0)) &&  ((height >=bsz.height) || (height <=0))) {
				return bsz;
			}
		}
		return bs;
	}

}
