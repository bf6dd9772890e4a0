// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID, part of a push
// service that cannot be had here): the token that names this device.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
