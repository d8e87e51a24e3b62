/*
 * Holds one parking place: its position, descriptive text, a set of amenity flags and several
 * route distances. Gson fills the stored fields, mapping JSON keys "lat" and "lng" onto latitude
 * and longitude; the no-argument constructor leaves every other field at its default. The
 * LocationPoint methods supply position, visibility and a display description to the map code. The
 * distance fields are plain ints that the plugin rewrites on each location update, and compareTo
 * sorts points by the remaining distance that update computes.
 */
package com.renrerex.parking;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.norlalix.data.LocationPoint;
import net.norlalix.data.PointDescription;

/**
 * A parking point read by Gson, plus route distances that RenreRexParkingPlugin fills in.
 * Ordering follows distLeft.
 */
public class ParkingPoint implements Serializable, LocationPoint, Comparable<ParkingPoint> {

    /**
     * The only point kind defined here.
     */
    enum FPointType{
        PARKING
    }

    private long id;
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lng")
    private double longitude;
    private String name;
    private String description;
    private String address;
    private FPointType type;
    private int color;
    /**
     * Starts true, so a point built by either constructor is visible until setVisible(false) is
     * called.
     */
    private boolean visible = true;
    /**
     * Distance along the route from its start to this point; the plugin subtracts the distance
     * already driven from it to get distLeft.
     */
    private int distToPoint = 0;
    /**
     * Distance along the route from its start to the turn toward this point; it becomes
     * distLeftToTurn the same way.
     */
    private int distToTurn = 0;
    /**
     * Added to the overshoot past the turn once that turn lies behind, to give distLeft.
     */
    private int distFromRoadToPoint = 0;
    /**
     * Remaining distance that compareTo sorts on and the widgets and dialog format for display.
     */
    private int distLeft = 0;
    /**
     * Positive while the turn is still ahead; the plugin lists a point only while this stays above
     * zero.
     */
    private int distLeftToTurn = 0;
    /**
     * Shown next to a truck sign in the widgets and dialog.
     */
    private int parkingSpots;
    private boolean camera;
    private boolean electricity;
    private boolean fenced;
    private boolean lighting;
    private boolean gas;
    /**
     * The widgets mark paid points with a euro sign.
     */
    private boolean paid;
    private boolean placetosleep;
    private boolean shower;
    private boolean wash;
    private boolean wc;
    private boolean wifi;
    private boolean works247;
    private boolean medic;
    private boolean repair;
    private boolean food;

    public ParkingPoint() {
    }

    public ParkingPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Negative when this point has less distance left, so Collections.sort puts the closest first,
     * e.g. 300 against 1200 gives -900.
     */
    @Override
    public int compareTo(@NonNull ParkingPoint o) {
        return this.getDistLeft() - o.getDistLeft();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public FPointType getType() {
        return type;
    }

    public void setType(FPointType type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Builds the description from the name with the favourite point type; ctx is not read.
     */
    @Override
    public PointDescription getPointDescription(Context ctx) {
        return new PointDescription(PointDescription.POINT_TYPE_FAVORITE, name);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getDistToPoint() {
        return distToPoint;
    }

    public void setDistToPoint(int distToPoint) {
        this.distToPoint = distToPoint;
    }

    public int getDistToTurn() {
        return distToTurn;
    }

    public void setDistToTurn(int distToTurn) {
        this.distToTurn = distToTurn;
    }

    public int getDistFromRoadToPoint() {
        return distFromRoadToPoint;
    }

    public void setDistFromRoadToPoint(int distFromRoadToPoint) {
        this.distFromRoadToPoint = distFromRoadToPoint;
    }

    public int getDistLeft() {
        return distLeft;
    }

    /**
     * Set by the plugin on each location update, so the value is only as current as the last
     * update.
     */
    public void setDistLeft(int distLeft) {
        this.distLeft = distLeft;
    }

    public int getParkingSpots() {
        return parkingSpots;
    }

    public void setParkingSpots(int parkingSpots) {
        this.parkingSpots = parkingSpots;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isElectricity() {
        return electricity;
    }

    public void setElectricity(boolean electricity) {
        this.electricity = electricity;
    }

    public boolean isFenced() {
        return fenced;
    }

    public void setFenced(boolean fenced) {
        this.fenced = fenced;
    }

    public boolean isLighting() {
        return lighting;
    }

    public void setLighting(boolean lighting) {
        this.lighting = lighting;
    }

    public boolean isGas() {
        return gas;
    }

    public void setGas(boolean gas) {
        this.gas = gas;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPlacetosleep() {
        return placetosleep;
    }

    public void setPlacetosleep(boolean placetosleep) {
        this.placetosleep = placetosleep;
    }

    public boolean isShower() {
        return shower;
    }

    public void setShower(boolean shower) {
        this.shower = shower;
    }

    public boolean isWash() {
        return wash;
    }

    public void setWash(boolean wash) {
        this.wash = wash;
    }

    public boolean isWc() {
        return wc;
    }

    public void setWc(boolean wc) {
        this.wc = wc;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWorks247() {
        return works247;
    }

    public void setWorks247(boolean works247) {
        this.works247 = works247;
    }

    public boolean isMedic() {
        return medic;
    }

    public void setMedic(boolean medic) {
        this.medic = medic;
    }

    public boolean isRepair() {
        return repair;
    }

    public void setRepair(boolean repair) {
        this.repair = repair;
    }

    public boolean isFood() {
        return food;
    }

    public void setFood(boolean food) {
        this.food = food;
    }

    public int getDistLeftToTurn() {
        return distLeftToTurn;
    }

    /**
     * Can be zero or negative once the turn is reached or passed.
     */
    public void setDistLeftToTurn(int distLeftToTurn) {
        this.distLeftToTurn = distLeftToTurn;
    }
}
