// Stand-in for the Avocarrot SDK's Avocarrot: only the members that WelviTo's adapters call.
package com.avocarrot.sdk;

import com.avocarrot.sdk.mediation.Gender;

import java.util.Date;
import java.util.List;

/** The SDK's static settings: it remembers the user targeting it is given. */
public class Avocarrot {
    private static List<String> userInterests;
    private static Gender userGender;
    private static Date userBirthday;

    private Avocarrot() {
    }

    public static void setUserInterests(List<String> interests) {
        userInterests = interests;
    }

    public static void setUserGender(Gender gender) {
        userGender = gender;
    }

    public static void setUserBirthday(Date birthday) {
        userBirthday = birthday;
    }
}
