/*
 * Wraps a PTVLineString as its outline, starting with an empty one so the getter returns non-null
 * until null is set.
 */
package com.renrerex.model;

public class PTVPolygon {
    PTVLineString lineString = new PTVLineString();

    public PTVPolygon() {}
    public PTVPolygon(PTVLineString lineString) {
        this.lineString = lineString;
    }

    public PTVLineString getLineString() {
        return lineString;
    }

    public void setLineString(PTVLineString lineString) {
        this.lineString = lineString;
    }
}
