/*
 * Groups a polygon of line points, a list of stations and a cut index. Gson maps cutIdx by that
 * key through SerializedName. Every field starts empty or zero, so an object built with the no-arg
 * constructor has usable defaults for anything the input leaves out.
 */
package com.renrerex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PTVRoute {
    PTVPolygon polygon = new PTVPolygon();
    List<PTVStation> stations = new ArrayList<>();
    /**
     * Stays 0 when the input has no cutIdx.
     */
    @SerializedName("cutIdx") int cutIdx = 0;

    public PTVRoute() {}
    public PTVRoute(PTVPolygon polygon, List<PTVStation> stations, int cutIdx) {
        this.polygon = polygon;
        this.stations = stations;
        this.cutIdx = cutIdx;
    }

    /**
     * Package-private; copies the station list into a new array, so changing the array leaves the
     * list as it was.
     */
    PTVStation[] getStationsArray(){
        PTVStation[] stationsArray = new PTVStation[stations.size()];
        stationsArray = stations.toArray(stationsArray);
        return stationsArray;
    }

    public PTVPolygon getPolygon() {
        return polygon;
    }

    public void setPolygon(PTVPolygon polygon) {
        this.polygon = polygon;
    }

    public List<PTVStation> getStations() {
        return stations;
    }

    public void setStations(List<PTVStation> stations) {
        this.stations = stations;
    }

    public int getCutIdx() {
        return cutIdx;
    }

    public void setCutIdx(int cutIdx) {
        this.cutIdx = cutIdx;
    }

}
