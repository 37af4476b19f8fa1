/*
 * Callback through which a feedback view passes a feedback string onward.
 */
package com.wellerex.android.modules.feedback.interfaces;

public interface IFeedbackRepresentationListener {

    void uploadActivity(String feedback);
}
