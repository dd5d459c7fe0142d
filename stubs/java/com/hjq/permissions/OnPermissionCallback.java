// Stand-in for XXPermissions' callback (XXPermissions is not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * The permissions that were granted; all is true when every requested one was.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * The permissions that were denied; never is true when the system will not ask again.
     */
    void onDenied(List<String> permissions, boolean never);
}
