/*
 * Thin wrapper that asks the context whether one permission is currently granted.
 */
package checker;

import android.content.Context;

public final class PermissionChecker {
    /** 0 when the permission is granted, -1 when not. */
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
