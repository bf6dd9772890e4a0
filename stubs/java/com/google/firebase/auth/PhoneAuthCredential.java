// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth, a sign-in service that
// cannot be had here): a verification id with the code the user typed or received.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
