/*
 * Callback that hands a completed one-time password to its receiver as one string.
 */
package com.rentemex.otp;

public interface OnOtpCompletionListener {
    public void onOtpCompleted(String otp);
}
