// Stand-in for the Smaato SDK's UserSettings: only the members that WelviTo's adapters call.
package com.smaato.soma.internal.requests.settings;

/** The user targeting of an ad request, kept as given. */
public class UserSettings {
    /** The user's gender. */
    public enum Gender {
        MALE,
        FEMALE
    }

    private int age;
    private double latitude;
    private double longitude;
    private Gender userGender;
    private String searchQuery;
    private String keywordList;

    public void setAge(int age) {
        this.age = age;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }
}
