/*
 * Single entry point for starting the feedback flow.
 */
package com.wellerex.android.modules.feedback.interfaces;

public interface IFeedbackTransactionHandler {

    void startFeedback();
}
