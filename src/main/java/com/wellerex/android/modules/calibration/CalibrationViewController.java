/*
 * Declares an empty calibration view class with no fields or methods.
 */
package com.wellerex.android.modules.calibration;

public class CalibrationViewController {
}
