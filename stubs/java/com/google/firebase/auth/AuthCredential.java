// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, a sign-in service that
// cannot be had here): the type FirebaseAuth.signInWithCredential takes.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
