// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, a sign-in service that cannot
// be had here): signs in when the code matches the one PhoneAuthProvider issued for that id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String issued = PhoneAuthProvider.issuedCode(phone.verificationId);
            if (issued != null && issued.equals(phone.getSmsCode())) {
                return Tasks.forResult(new AuthResult());
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code is invalid."));
    }
}
