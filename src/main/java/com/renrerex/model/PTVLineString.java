/*
 * Holds an ordered list of PTVPlainPoint values forming a line, plus a helper that copies them
 * into an array.
 */
package com.renrerex.model;

import java.util.ArrayList;
import java.util.List;

public class PTVLineString {
    List<PTVPlainPoint> points= new ArrayList<>();

    public PTVLineString() {}
    public PTVLineString(List<PTVPlainPoint> points) {
        this.points = points;
    }

    /**
     * Returns a new array holding the list's points at call time; later changes to the list do not
     * show in it.
     */
    public PTVPlainPoint[] getPointsArray(){
        PTVPlainPoint[] pointsArray = new PTVPlainPoint[points.size()];
        pointsArray = points.toArray(pointsArray);
        return pointsArray;
    }

    public List<PTVPlainPoint> getPoints() {
        return points;
    }

    public void setPoints(List<PTVPlainPoint> points) {
        this.points = points;
    }
}
