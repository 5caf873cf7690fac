/*
 * Checks whether the current process, identified by its pid and uid, holds a permission; only
 * PERMISSION_GRANTED counts as true.
 */
package com.ms.sdk.plugin.update.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {

    /**
     * 本应用是否已获得该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
