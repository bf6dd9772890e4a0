/*
 * Receives the outcome of a permission request; RuntimePermissionUtil calls exactly one method for
 * each non-empty result.
 */
package com.rentemex.permission;

public interface RPResultListener {
    public void onPermissionGranted();
    public void onPermissionDenied();

}
