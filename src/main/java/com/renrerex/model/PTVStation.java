/*
 * Plain data holder for one station: seven int fields, two PTVPoint coordinates and two strings,
 * each with a getter and setter. The no-arg constructor leaves every int at 0, every point as a
 * new PTVPoint and every string empty, so none of its fields is null until a setter or the full
 * constructor stores null.
 */
package com.renrerex.model;

public class PTVStation {
    /**
     * The int fields all default to 0, which cannot be told apart from an explicit 0 in the input.
     */
    int accTime = 0;
    int accDist = 0;
    int iuCode = 0;
    int polyIdx = 0;
    int nodeIdx = 0;
    int segmentIdx = 0;
    int manoeuvreIdx = 0;
    /**
     * Each station gets its own two PTVPoint instances by default, so changing one station's
     * coordinates never changes another's.
     */
    PTVPoint locationCoord = new PTVPoint();
    PTVPoint matchCoord = new PTVPoint();
    /**
     * Empty strings rather than null are the defaults, so string calls on these fields are safe
     * from null until a setter or the full constructor stores null.
     */
    String wayPointType = "";
    String countryCode = "";

    public PTVStation() {}
    /**
     * Stores every argument exactly as given, with no checks; null values or PTVPoint objects
     * shared between stations are kept as they are.
     */
    public PTVStation(int accTime, int accDist, int iuCode, int polyIdx, int nodeIdx, int segmentIdx, int manoeuvreIdx, PTVPoint locationCoord, PTVPoint matchCoord, String wayPointType, String countryCode) {
        this.accTime = accTime;
        this.accDist = accDist;
        this.iuCode = iuCode;
        this.polyIdx = polyIdx;
        this.nodeIdx = nodeIdx;
        this.segmentIdx = segmentIdx;
        this.manoeuvreIdx = manoeuvreIdx;
        this.locationCoord = locationCoord;
        this.matchCoord = matchCoord;
        this.wayPointType = wayPointType;
        this.countryCode = countryCode;
    }

    public int getAccTime() {
        return accTime;
    }

    public void setAccTime(int accTime) {
        this.accTime = accTime;
    }

    public int getAccDist() {
        return accDist;
    }

    public void setAccDist(int accDist) {
        this.accDist = accDist;
    }

    public int getIuCode() {
        return iuCode;
    }

    public void setIuCode(int iuCode) {
        this.iuCode = iuCode;
    }

    public int getPolyIdx() {
        return polyIdx;
    }

    public void setPolyIdx(int polyIdx) {
        this.polyIdx = polyIdx;
    }

    public int getNodeIdx() {
        return nodeIdx;
    }

    public void setNodeIdx(int nodeIdx) {
        this.nodeIdx = nodeIdx;
    }

    public int getSegmentIdx() {
        return segmentIdx;
    }

    public void setSegmentIdx(int segmentIdx) {
        this.segmentIdx = segmentIdx;
    }

    public int getManoeuvreIdx() {
        return manoeuvreIdx;
    }

    public void setManoeuvreIdx(int manoeuvreIdx) {
        this.manoeuvreIdx = manoeuvreIdx;
    }

    public PTVPoint getLocationCoord() {
        return locationCoord;
    }

    public void setLocationCoord(PTVPoint locationCoord) {
        this.locationCoord = locationCoord;
    }

    public PTVPoint getMatchCoord() {
        return matchCoord;
    }

    public void setMatchCoord(PTVPoint matchCoord) {
        this.matchCoord = matchCoord;
    }

    public String getWayPointType() {
        return wayPointType;
    }

    public void setWayPointType(String wayPointType) {
        this.wayPointType = wayPointType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
