/*
 * Holds one payment id in a static field and declares three payment callbacks that do nothing
 * here; a subclass can override them.
 */
package com.selmetix.tanariri.utils;

public class ResultDelegate {

    private static String paymentID;

    public ResultDelegate() {}

    /**
     * Writes the static field, so the id shows through every instance, even ones made with the
     * no-argument constructor. getPaymentID returns null until this runs once.
     */
    public ResultDelegate(String paymentID) {
        ResultDelegate.paymentID = paymentID;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void onPaymentSucceeded(String paymentId, String paymentToken) {}

    public void onPaymentFailed(String paymentId, String paymentToken, String reason, String statusCode, String description) {}

    public void onPaymentCanceled(String reason) {}

}
