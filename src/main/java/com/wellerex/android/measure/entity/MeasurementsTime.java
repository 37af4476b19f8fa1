/*
 * Fixed set of measurement time values 3, 6, 12 and 24, with a cycle to step through them and a
 * lookup from the plain number.
 */
package com.wellerex.android.measure.entity;

public enum MeasurementsTime {
    THREE(3),
    SIX(6),
    TWELVE(12),
    TWENTY_FOUR(24);

    private final int displayValue;

    MeasurementsTime(int key){
        this.displayValue= key;
    }

    public int toDisplayValue(){
        return this.displayValue;
    }

    /**
     * Cycles 3 to 6 to 12 to 24 and back to 3; null also yields THREE, so a null start begins the
     * cycle.
     */
    public static MeasurementsTime nextTime(MeasurementsTime measurementsTime){
        if(measurementsTime==null){
            return THREE;
        }
        switch (measurementsTime){
            case THREE:
                return SIX;
            case SIX:
                return TWELVE;
            case TWELVE:
                return TWENTY_FOUR;
            case TWENTY_FOUR:
                return THREE;
            default:
                return THREE;
        }
    }

    /**
     * Any number other than the four, such as 5, falls back to THREE rather than throwing.
     */
    public static MeasurementsTime valueOf(int value){
        switch (value){
            case 3:
                return THREE;
            case 6:
                return SIX;
            case 12:
                return TWELVE;
            case 24:
                return TWENTY_FOUR;
            default:
                return THREE;
        }

    }
}
