/*
 * A mutable violation record filled through setters, with a warning-alarm flag that callers set
 * and read.
 */
package com.renrerex.violations;

import net.norlalix.Location;

/**
 * A violation read from the GPX; its name is the violation type, such as MAX_WEIGHT.
 */
public class ViolationPoint {
    private double latitude;
    private double longitude;
    private String name;
    private boolean warningAlarmPlayed;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a new Location on each call with only latitude and longitude set, so changes made to
     * it do not reach this point.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Starts false and changes only through setWarningAlarmPlayed.
     */
    public boolean isWarningAlarmPlayed() {
        return warningAlarmPlayed;
    }

    public void setWarningAlarmPlayed(boolean warningAlarmPlayed) {
        this.warningAlarmPlayed = warningAlarmPlayed;
    }
}
