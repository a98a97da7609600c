// Replacement for TedPermission (the library is not served here): checks the permissions, asks the system through
// TedPermissionActivity when some are missing, and reports the answer to the listener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermission {
    static TedPermission pending;

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || missing(context).isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        pending = this;
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Called once the system has answered: the permissions still missing count as refused. */
    void answer(Context answered) {
        ArrayList<String> denied = missing(answered);
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        if (deniedMessage != null)
            Toast.makeText(answered, deniedMessage, Toast.LENGTH_LONG).show();
        listener.onPermissionDenied(denied);
    }

    private ArrayList<String> missing(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        return missing;
    }
}
