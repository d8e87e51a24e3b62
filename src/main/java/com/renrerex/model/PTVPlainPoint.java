/*
 * A mutable x and y pair that starts at 0, 0; in ModelTest's route data x holds the longitude and
 * y the latitude, as in x 25.1, y 54.1.
 */
package com.renrerex.model;

public class PTVPlainPoint {
    double x = 0;
    double y = 0;

    public PTVPlainPoint() {}
    public PTVPlainPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
