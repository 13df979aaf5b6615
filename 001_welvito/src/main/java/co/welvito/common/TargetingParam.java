/*
 * Collects the string keys used for user targeting and the allowed values for gender, occupation
 * and relationship. Two static helpers turn stored string forms into typed values, and both return
 * null when given null input, so unset values can be passed straight through.
 */
package co.welvito.common;

import android.location.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TargetingParam
{
    public static final String KEYWORDS = "keywords";
    public static final String INTERESTS = "interests";

    public static final String USER_AGE = "age";

    public static final String USER_GENDER = "gender";

    public static final String USER_BIRTHDAY = "birthday";

    public static final String USER_OCCUPATION = "occupation";

    public static final String USER_RELATIONSHIP = "relationship";

    public static final String USER_LATITUDE = "latitude";

    public static final String USER_LONGITUDE = "longitude";

    //user gender value
    public static final String USER_GENDER_MALE = "male";

    //user gender value
    public static final String USER_GENDER_FEMALE = "female";

    //user occupation value
    public static final String USER_OCCUPATION_SCHOOL = "school";

    //user occupation value
    public static final String USER_OCCUPATION_UNIVERSITY = "university";

    //user occupation value
    public static final String USER_OCCUPATION_WORK = "work";

    //user relationship value
    public static final String USER_RELATIONSHIP_SINGLE = "single";

    //user relationship value
    public static final String USER_RELATIONSHIP_ENGAGED = "engaged";

    //user relationship value
    public static final String USER_RELATIONSHIP_MARRIED = "married";

    //user relationship value
    public static final String USER_RELATIONSHIP_DIVORCED = "divorced";



    /**
     * Parses day.month.year with two-digit day and month; an unparseable string prints its stack
     * trace and returns null. A new SimpleDateFormat is built on each call, so no formatter
     * instance is shared between threads.
     */
    public static Date birthdayToDate(String bd)
    {
        if (bd == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        try {
            return sdf.parse(bd);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Both strings are parsed as decimal degrees with Double.parseDouble, which throws
     * NumberFormatException on a non-numeric value; only a null argument yields null. "WelviTo" is
     * the provider label stored in the returned Location.
     */
    @SuppressWarnings("deprecation")
    public static Location getLocation(String lat, String lon)
    {
        if (lat == null || lon == null) {
            return null;
        }
        Location location = new Location("WelviTo");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        return location;
    }

}
