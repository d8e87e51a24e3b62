/*
 * Route as delivered by the REST service: an id, an order number and the list of RoutePoints, with
 * helpers that drop PLANINIS points and pick the next point still to handle.
 */
package com.renrerex.model;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private Integer id;
    private String orderNumber;
    private List<RoutePoint> routePoints;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Scans the relevant points in order and returns the first one that is not ignored, is not
     * START, and is either not entered or entered but not visited; it returns null if none match.
     * Example: START, A (entered and visited), B (not entered) gives B.
     */
    public RoutePoint getCurrentRoutePoint() {
        List<RoutePoint> list = getRelevantRoutePoints();
        RoutePoint current = null;
        for(RoutePoint p : list){
            if ((!p.isEntered() || p.isEntered() && !p.isVisited()) && !p.isIgnore() && !RoutePoint.Type.START.equals(p.getTypeEnum())){
                current = p;
                break;
            }
        }
        return current;
    }



    /**
     * Builds a new list on each call and keeps the original order; it throws NullPointerException
     * if routePoints was never set.
     */
    public List<RoutePoint> getRelevantRoutePoints(){
        List<RoutePoint> list = new ArrayList<>();
        for(RoutePoint p : routePoints){
            if (!RoutePoint.Type.PLANINIS.equals(p.getTypeEnum()))
                list.add(p);
        }
        return list;
    }

    public List<RoutePoint> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(List<RoutePoint> routePoints) {
        this.routePoints = routePoints;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
