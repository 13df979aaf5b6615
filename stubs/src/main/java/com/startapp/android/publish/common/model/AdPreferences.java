// Stand-in for the StartApp SDK's AdPreferences: only the members that WelviTo's adapters call.
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

/** The targeting of an ad request, kept as given. */
public class AdPreferences {
    private Double latitude;
    private Double longitude;
    private String age;
    private String keywords;
    private SDKAdPreferences.Gender gender;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setGender(SDKAdPreferences.Gender gender) {
        this.gender = gender;
    }
}
