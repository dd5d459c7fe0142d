// Stand-in for XXPermissions, the permission request helper, which is not served. The requests
// themselves are handed on to PermissionX.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    /**
     * The request code the settings page is opened with; BaseActivity and BaseFragment wait for it.
     */
    private static final int REQUEST_CODE = 1025;
    /**
     * When on, asking for a permission the manifest does not declare is an error.
     */
    private static boolean checkManifest;

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static void setCheckMode(boolean check) {
        checkManifest = check;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(null, fragment);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        if (checkManifest) {
            checkDeclared(host);
        }
        (activity != null ? PermissionX.init(activity) : PermissionX.init(fragment))
                .permissions(permissions)
                .request((allGranted, granted, denied) -> {
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, allGranted);
                    }
                    if (!denied.isEmpty()) {
                        boolean never = false;
                        for (String permission : denied) {
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(host, permission);
                        }
                        callback.onDenied(denied, never);
                    }
                });
    }

    private void checkDeclared(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> declared = info.requestedPermissions == null
                    ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
            for (String permission : permissions) {
                if (!declared.contains(permission)) {
                    throw new IllegalStateException(permission + " is not declared in the manifest");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return PermissionX.isGranted(context, permission);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant the permissions.
     */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        // The permissions are ignored in this stub, which always opens the app details page;
        // XXPermissions opens a settings page that suits the permissions it is given.
        activity.startActivityForResult(settings(activity), REQUEST_CODE);
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settings(fragment.requireContext()), REQUEST_CODE);
    }

    private static Intent settings(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
