package com.library.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks runtime permissions and asks for the missing ones. The answer comes back to the
 * activity's or fragment's onRequestPermissionsResult with the given request code.
 */
@Singleton
public class PermissionUtils {

    @Inject
    PermissionUtils() {
    }

    /**
     * @return true when every permission is granted; otherwise requests the missing ones and
     * returns false
     */
    public boolean checkMissingPermission(Activity activity, int requestCode, String... permissions) {
        String[] missing = getMissingPermissions(activity, permissions);
        if (missing.length == 0) return true;
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    /**
     * Same as for an activity, but the request goes through the fragment so its result returns
     * to the fragment.
     */
    public boolean checkMissingPermission(Fragment fragment, int requestCode, String... permissions) {
        String[] missing = getMissingPermissions(fragment.requireContext(), permissions);
        if (missing.length == 0) return true;
        fragment.requestPermissions(missing, requestCode);
        return false;
    }

    /**
     * @return true when there is at least one result and all are granted
     */
    public boolean checkGrantResults(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) missing.add(permission);
        }
        return missing.toArray(new String[0]);
    }
}
