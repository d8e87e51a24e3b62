/*
 * Holds a latitude and longitude pair with no getters; Utils.getLatLng builds one from a Location.
 */
package com.renrerex.model;

public class LatLng {
    private double lat;
    private double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
