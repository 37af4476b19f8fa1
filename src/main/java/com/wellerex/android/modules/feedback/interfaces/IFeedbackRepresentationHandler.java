/*
 * Contract for a feedback view that can put itself on screen.
 */
package com.wellerex.android.modules.feedback.interfaces;

public interface IFeedbackRepresentationHandler {

    void showView();
}
