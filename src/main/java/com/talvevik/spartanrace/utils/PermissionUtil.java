/*
 * Static helpers for Android runtime permissions. Two of them check result arrays from a
 * permission request, and one checks the current grant state through ContextCompat. Declaring the
 * class abstract only prevents instances.
 */
package com.talvevik.spartanrace.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionUtil {
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike verifyPermissions, empty arrays give true. It loops over permissions.length, so
     * results must be at least that long. It stops at the first PERMISSION_DENIED; any other code
     * counts as success.
     */
    public static boolean checkPermissionResult(String[] permissions, int[] results)
    {
        boolean isRequestPermissionSuccess = true;

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                isRequestPermissionSuccess = false;
                break;
            }
        }


        return isRequestPermissionSuccess;
    }

    /**
     * Returns true only when every listed permission is granted, and true for an empty array. With
     * fine location denied and coarse granted, the needed list holds one entry and the result is
     * false.
     */
    public static boolean checkListPermission(Activity mActivity, String[] listPermission) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (int i = 0; i < listPermission.length; i++) {
            int checkPermissionLocation = ContextCompat.checkSelfPermission(mActivity, listPermission[i]);

            if (checkPermissionLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(listPermission[i]);
            }
        }

        return listPermissionsNeeded.isEmpty();
    }
}
