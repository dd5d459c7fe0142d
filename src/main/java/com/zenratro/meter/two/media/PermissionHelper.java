/*
 * Requests runtime permissions for a fragment through XXPermissions and runs the caller's callback
 * only when every requested permission is granted. A partial grant or a denial instead shows a
 * QMUI dialog, at most once per request. Its positive action opens the permission screen for the
 * permissions passed to that callback.
 */
package com.zenratro.meter.two.media;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermission(final Fragment fragment, final PermissionCallback callback, String... perms) {
        XXPermissions instance = XXPermissions.with(fragment);
        instance.permission(perms);
        instance.request(new OnPermissionCallback() {
            // One flag is shared by both callbacks of this request, so a partial-grant report
            // followed by a denial report shows the dialog only once.
            boolean rationaleShown = false;

            @Override
            public void onGranted(List<String> permissionList, boolean isAllGranted) {
                // Only a full grant reaches the caller. A null callback is allowed, and nothing is
                // then called.
                if (isAllGranted) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else if (!rationaleShown) {
                    showRationaleDialog(fragment, permissionList);
                    rationaleShown = true;
                }
            }

            @Override
            public void onDenied(List<String> permissionList, boolean isNeverAsk) {
                // isNeverAsk is not consulted, so the same dialog appears whether or not the
                // system will still prompt.
                if (!rationaleShown) {
                    showRationaleDialog(fragment, permissionList);
                    rationaleShown = true;
                }
            }
        });
    }

    private static void showRationaleDialog(Fragment fragment, List<String> permissionList) {
        // The fragment's context is used, so the fragment must still be attached when a result
        // arrives.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(fragment.getContext());
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        // The negative action only closes the dialog, and the caller's callback is not invoked.
        builder.addAction("否", (dialog, which) -> dialog.dismiss());
        // The positive button closes the dialog first, then passes the same permission list to
        // XXPermissions.startPermissionActivity.
        builder.addAction("是", (dialog, which) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(fragment, permissionList);
        });
        builder.show();
    }

}
