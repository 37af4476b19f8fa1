/*
 * Declares an empty calibration class with no fields or methods.
 */
package com.wellerex.android.modules.calibration;

public class CalibrationBusinessController {
}
