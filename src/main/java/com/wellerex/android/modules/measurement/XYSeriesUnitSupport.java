/*
 * Wraps an achartengine XYSeries so the stored Y values stay in their raw form, while every Y read
 * passes through the current SpeedUnit's toDisplayValue. This covers single points, the minimum,
 * the maximum and range slices. Calling setUnit therefore changes how the whole series reads
 * without rewriting any stored point.
 */
package com.wellerex.android.modules.measurement;

import com.wellerex.android.measure.entity.SpeedUnit;

import java.util.SortedMap;
import java.util.TreeMap;

import org.achartengine.model.XYSeries;

public class XYSeriesUnitSupport extends XYSeries {

    /**
     * Every Y read goes through this unit, so it must be non-null before the first read or the
     * conversion call throws.
     */
    private SpeedUnit currentUnit;

    public XYSeriesUnitSupport(String title, SpeedUnit unit) {
        super(title);
        currentUnit = unit;
    }

    public XYSeriesUnitSupport(String title, int scaleNumber, SpeedUnit unit) {
        super(title, scaleNumber);
        currentUnit = unit;
    }

    public void setUnit(SpeedUnit _currentUnit) {
        currentUnit = _currentUnit;
    }

    @Override
    public double getY(int index) {
        return currentUnit.toDisplayValue(super.getY(index));
    }

    @Override
    public double getMinY() {
        return currentUnit.toDisplayValue(super.getMinY());
    }

    @Override
    public double getMaxY() {
        return currentUnit.toDisplayValue(super.getMaxY());
    }

    @Override
    public SortedMap<Double, Double> getRange(double start, double stop, boolean beforeAfterPoints) {
        SortedMap<Double, Double> dataMap = super.getRange(start, stop, beforeAfterPoints);
        // A fresh sorted map is built: the X keys are copied as stored and only the Y values are
        // converted, so the parent's map is never changed.
        SortedMap<Double, Double> newDataMap = new TreeMap<>();

        for (Double key : dataMap.keySet())
            newDataMap.put(key, currentUnit.toDisplayValue(dataMap.get(key)));

        return newDataMap;
    }
}
