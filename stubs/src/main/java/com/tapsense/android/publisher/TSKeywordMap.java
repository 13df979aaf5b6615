// Stand-in for the TapSense SDK's TSKeywordMap: only the members that WelviTo's adapters call.
package com.tapsense.android.publisher;

import android.location.Location;

import java.util.Date;

/**
 * Targeting values that go with an ad request.
 */
public final class TSKeywordMap {
    public enum Gender { MALE, FEMALE }

    private final Date birthday;
    private final Location location;
    private final Gender gender;

    private TSKeywordMap(Date birthday, Location location, Gender gender) {
        this.birthday = birthday;
        this.location = location;
        this.gender = gender;
    }

    public static final class Builder {
        private Date birthday;
        private Location location;
        private Gender gender;

        public Builder() {
        }

        public void setBirthday(Date birthday) {
            this.birthday = birthday;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public TSKeywordMap build() {
            return new TSKeywordMap(birthday, location, gender);
        }
    }
}
