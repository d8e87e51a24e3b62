package com.renrerex.utils;

import com.renrerex.model.LatLng;

import net.norlalix.Location;

/**
 * The number parsers give 0 for text that does not parse, such as the "" of a missing GPX element.
 */
public class Utils {

    public static LatLng getLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Double.parseDouble throws NullPointerException on null, hence the second catch;
     * Long.parseLong and Integer.parseInt throw NumberFormatException for null, so all three
     * parsers give 0.
     */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Out-of-range text such as "3000000000" also gives 0, the same result as a real "0".
     */
    public static int toInteger(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Gives true only for "true" in any letter case; null and "yes" give false.
     */
    public static boolean toBoolean(String s) {
        return Boolean.parseBoolean(s);
    }
}
