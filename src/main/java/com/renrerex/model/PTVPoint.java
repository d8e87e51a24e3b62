/*
 * Wraps a single PTVPlainPoint, starting with a new default one so the getter returns non-null
 * until null is set.
 */
package com.renrerex.model;

public class PTVPoint {
    PTVPlainPoint plainPoint = new PTVPlainPoint();

    public PTVPoint() {}
    public PTVPoint(PTVPlainPoint plainPoint) {
        this.plainPoint = plainPoint;
    }

    public PTVPlainPoint getPlainPoint() {
        return plainPoint;
    }

    public void setPlainPoint(PTVPlainPoint plainPoint) {
        this.plainPoint = plainPoint;
    }
}
