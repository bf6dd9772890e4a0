package com.rentemex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class RuntimePermissionUtil {
    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener rpResultListener) {
        if (grantResults.length > 0) {
            // One answer for the whole request: granted only when every permission is.
            for (int eachPermissionResult : grantResults) {
                if (eachPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    rpResultListener.onPermissionDenied();
                    return;
                }
            }
            rpResultListener.onPermissionGranted();
        }
    }

    /**
     * Function to request permission on runtime.
     *
     * @param activity       - Instance of activity
     * @param permissions    - Permission string array
     * @param requestId      - Request code
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestId) {
        ActivityCompat.requestPermissions(activity,
                permissions, requestId);
    }

    /**
     * Function to request permission on runtime.
     *
     * @param activity       - Instance of activity
     * @param permission     - Permission string
     * @param requestId      - Request code
     */
    public static void requestPermission(Activity activity, String permission, int requestId) {
        ActivityCompat.requestPermissions(activity,
                new String[]{permission}, requestId);
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        int permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
}
