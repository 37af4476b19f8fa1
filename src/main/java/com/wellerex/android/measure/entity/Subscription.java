/*
 * Serializable data holder for a subscription: name, ids, a wind threshold, a radius, direction
 * flags and location entries kept in string-keyed maps. A new instance has null fields until
 * init() sets the maps and defaults. Because of that, init() must run before setDirections or
 * setLocation, which add entries to those maps.
 */
package com.wellerex.android.measure.entity;

import java.io.Serializable;
import java.util.HashMap;

public class Subscription implements Serializable {
    private boolean update;
    private boolean selected;
    private String name;
    private String uid;
    private String appName;
    private Long lastFired;
    private Double windMin;
    private Double radius;
    private HashMap<String, Boolean> directions;
    private HashMap<String, Double> location;
    private String key;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Subscription() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public long getLastFired() {
        return lastFired;
    }

    public HashMap<String, Boolean> getDirections() {
        return directions;
    }

    public boolean isSelected() {
        return selected;
    }

    public Double getWindMin() {
        return windMin;
    }

    public Double getRadius() {
        return radius;
    }

    public HashMap<String, Double> getLocation() {
        return location;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes a primitive double, which is boxed into the Double field.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setWindMin(double windMin) {
        this.windMin = windMin;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Adds or replaces one direction flag; a repeated key overwrites the earlier value.
     */
    public void setDirections(String key, Boolean value) {
        directions.put(key,value);
    }

    public void setLocation(String key, Double value) {
        location.put(key,value);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean getUpdate() {
        return update;
    }

    /**
     * Resets every field except uid and key to an empty or zero default. It replaces both maps
     * with fresh empty ones, dropping any entries already added.
     */
    public void init(){
        directions = new HashMap<>();
        location = new HashMap<>();
        windMin = 0.0;
        radius = 0.0;
        lastFired = 0L;
        name = "";
        selected = false;
        update = false;
        appName = "";
    }
}
