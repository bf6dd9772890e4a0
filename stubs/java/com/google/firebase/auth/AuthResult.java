// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, a sign-in service that cannot
// be had here): the result of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {
}
