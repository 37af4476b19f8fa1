// Stand-in (stubs/) for the permission helper library (not served).
package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Replacement for the permission helper library (not served): the answer to a check.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
