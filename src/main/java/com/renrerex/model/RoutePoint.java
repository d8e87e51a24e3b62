/*
 * Holds one fleet route point as Gson fills it: id, type text, position, progress flags and
 * address fields, plus a drawn icon kept beside the JSON data. getTypeEnum turns the raw type text
 * into a Type constant and getTypeString turns it into a string resource, so both depend on that
 * text matching a constant and a resource name.
 */
package com.renrerex.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A point of a fleet route, read by Gson. The type text names a Type constant.
 */
public class RoutePoint {

    /**
     * ModelTest shows Route.getCurrentRoutePoint passing over START and PLANINIS points.
     */
    public enum Type {
        START, PAKROVIMAS, ISKROVIMAS, DEGALINE, PARKINGAS, AUTO_SERVICE, BORDER_CROSSING, BORDER_CROSSING_DESTINATION,
        COMMON_PLACE, FERRY, FERRY_DESTINATION, TRAIN, TRAIN_DESTINATION, DRIVER_CHANGE, PLANINIS, TARPINIS
    }

    private int id;
    private String type;
    private double latitude;
    private double longitude;
    /**
     * In ModelTest a point that is entered but not visited can still be the current one, while
     * visited or ignored points are passed over.
     */
    private boolean entered;
    private boolean visited;
    private boolean ignore;
    private String name;
    private String address;
    private String city;
    private String postalCode;
    private String countryCode;
    private String comment;
    /**
     * The drawn icon, cached by RoutePreviewLayer; not part of the JSON.
     */
    private transient Bitmap icon;

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isEntered() {
        return entered;
    }

    public boolean isVisited() {
        return visited;
    }

    public boolean isIgnore() {
        return ignore;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException when the text names no constant, and
     * NullPointerException when the type is missing from the JSON.
     */
    public Type getTypeEnum() {
        return Type.valueOf(type);
    }

    /**
     * The type's label: the string resource named like the type.
     */
    public String getTypeString(Context context) {
        // getIdentifier gives 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(type, "string", context.getPackageName()));
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getComment() {
        return comment;
    }
}
