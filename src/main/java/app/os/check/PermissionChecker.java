/*
 * Decides whether the SDK may run by checking, in order, that a network is available, that the
 * app's permission list has seven required entries, that the SDK's activity, service and receiver
 * classes are registered, and optionally that a points receiver exists. The checks use `||` and
 * `&&`, so they stop at the first failure and return false. Each failing check logs one message
 * through Logger, built from a KeyStrings value plus the missing permission or class name. Every
 * method is static and keeps no state.
 */
package app.os.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import rei.jds.adl.CC;
import rei.jds.adl.EE;
import rei.jds.adl.HH;
import rei.jds.adl.WW;
import rei.jds.adl.libs.common.log.Logger;
import rei.jds.adl.libs.common.net.NetworkUtil;
import rei.jds.adl.libs.core.system.ManifestChecker;
import rei.jds.adl.libs.core.system.PackageInfoUtil;
import rei.jds.adl.os.InternalPointsReceiver;
import rei.jds.adl.os.PointsReceiver;
import app.os.keys.KeyStrings;

public class PermissionChecker {
    public static boolean canRun(Context context, boolean checkPointsReceiver, boolean checkOptionalComponent) {
        // Network comes first, so when it is down the permission and component checks never run
        // and only the network message is logged.
        if (!checkNetwork(context) || !hasRequiredPermissions(context) || !checkComponents(context, checkOptionalComponent)) {
            return false;
        }
        // The receiver check runs only after every other check has passed, and it always logs its
        // failure here because logFailure is passed as true.
        if (checkPointsReceiver && !hasPointsReceiver(context, true)) {
            return false;
        }
        return true;
    }

    protected static boolean hasRequiredPermissions(Context context) {
        // A null or empty list fails at once, before any single permission is checked, so nothing
        // is logged for that case.
        List permissions = PackageInfoUtil.getRequestedPermissions(context, context.getPackageName());
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }
        // The `||` chain stops at the first missing permission, so only that one is logged; if
        // both INTERNET and GET_TASKS are absent, only INTERNET appears in the log.
        if (!checkPermission(permissions, "android.permission.INTERNET") || !checkPermission(permissions, "android.permission.READ_PHONE_STATE") || !checkPermission(permissions, "android.permission.ACCESS_NETWORK_STATE") || !checkPermission(permissions, "android.permission.ACCESS_WIFI_STATE") || !checkPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE") || !checkPermission(permissions, "android.permission.GET_TASKS") || !checkPermission(permissions, "android.permission.PACKAGE_USAGE_STATS")) {
            return false;
        }
        return true;
    }

    /**
     * HH is checked only when checkOptionalComponent is true. EE, WW and CC are checked every
     * time, in that order, and the first class that is not registered is logged by its full class
     * name.
     */
    protected static boolean checkComponents(Context context, boolean checkOptionalComponent) {
        if (checkOptionalComponent) {
            if (!ManifestChecker.hasActivity(context, HH.class)) {
                Logger.log(KeyStrings.keyUpperL(), HH.class.getName());
                return false;
            }
        }
        if (!ManifestChecker.hasService(context, EE.class)) {
            Logger.log(KeyStrings.keyUpperL(), EE.class.getName());
            return false;
        } else if (!ManifestChecker.hasReceiver(context, WW.class)) {
            Logger.log(KeyStrings.keyUpperL(), WW.class.getName());
            return false;
        } else if (ManifestChecker.hasService(context, CC.class)) {
            return true;
        } else {
            Logger.log(KeyStrings.keyUpperL(), CC.class.getName());
            return false;
        }
    }

    /**
     * The list is a raw List, so matching relies on `contains`, which is an equals comparison
     * against the exact permission string.
     */
    protected static boolean checkPermission(List list, String permission) {
        if (list.contains(permission)) {
            return true;
        }
        Logger.log(KeyStrings.keyUpperV(), permission);
        return false;
    }

    protected static boolean checkNetwork(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        Logger.log(KeyStrings.keyUpperB());
        return false;
    }

    /**
     * Resolves the earn-points broadcast action, asks PackageManager which receivers handle it,
     * and loads each receiver class by name to test whether it extends PointsReceiver. A null
     * action, a null query result, or any thrown error gives false.
     */
    public static boolean hasPointsReceiver(Context context, boolean logFailure) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String actionName_EarnPoints = PointsReceiver.getActionName_EarnPoints(context);
            if (actionName_EarnPoints == null) {
                return false;
            }
            List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(new Intent(actionName_EarnPoints), 0);
            if (queryBroadcastReceivers == null) {
                return false;
            }
            boolean found = false;
            for (ResolveInfo resolveInfo : queryBroadcastReceivers) {
                // Null entries, and entries without activityInfo, are skipped rather than failing
                // the whole search.
                if (!(resolveInfo == null || resolveInfo.activityInfo == null)) {
                    try {
                        // only a receiver of the host app counts, not the SDK's own one
                        Class cls = Class.forName(resolveInfo.activityInfo.name);
                        // Exclusion compares simple names only, so a class named
                        // InternalPointsReceiver in any package is also rejected.
                        if (PointsReceiver.class.isAssignableFrom(cls) && !cls.getSimpleName().equals(InternalPointsReceiver.class.getSimpleName())) {
                            found = true;
                            break;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            if (found) {
                return true;
            }
            if (logFailure) {
                Logger.log(KeyStrings.keyUpperH(), PointsReceiver.class.getName());
            }
            return false;
        } catch (Throwable e) {
            if (logFailure) {
                Logger.logError(e);
            }
            return false;
        }
    }
}
