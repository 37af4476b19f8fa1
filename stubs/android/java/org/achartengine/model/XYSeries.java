// Stand-in (stubs/) for the charting library (not served).
package org.achartengine.model;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Replacement for the charting library's data series (not served): points kept in x order.
 */
public class XYSeries {

    private final String title;
    private final int scaleNumber;
    private final TreeMap<Double, Double> points = new TreeMap<>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public synchronized void add(double x, double y) {
        // A second point at the same x replaces the first here; the real series nudges x so that
        // both are kept.
        points.put(x, y);
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return (Double) points.keySet().toArray()[index];
    }

    public double getY(int index) {
        return (Double) points.values().toArray()[index];
    }

    public double getMinY() {
        double min = Double.MAX_VALUE;
        for (double y : points.values()) min = Math.min(min, y);
        return min;
    }

    public double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double y : points.values()) max = Math.max(max, y);
        return max;
    }

    /**
     * The points with x from start to stop; with beforeAfterPoints, also the nearest point outside
     * each end.
     */
    public SortedMap<Double, Double> getRange(double start, double stop, boolean beforeAfterPoints) {
        if (beforeAfterPoints) {
            Double before = points.lowerKey(start);
            Double after = points.higherKey(stop);
            start = before != null ? before : start;
            stop = after != null ? after : stop;
        }
        return new TreeMap<>(points.subMap(start, true, stop, true));
    }
}
