/*
 * Checked exception that carries the integer codes of permissions that were refused, so a handler
 * can check the list against the CAMERA, LOCATION, CONTACTS, STORAGE and CALL codes.
 */
package com.library.util.permission;

import java.util.List;

public class PermissionDeniedException extends Exception {

    public static final int CAMERA = 1;
    public static final int LOCATION = 3;
    public static final int CONTACTS = 4;
    public static final int STORAGE = 5;
    public static final int CALL=6;

    /**
     * Stored as the caller passed it, with no copy, so a null list stays null.
     */
    private final List<Integer> mDeniedPermissions;

    public PermissionDeniedException(final String message, final List<Integer> deniedPermissions) {
        super(message);
        this.mDeniedPermissions = deniedPermissions;
    }

    public List<Integer> getDeniedPermissions() {
        return mDeniedPermissions;
    }
}
