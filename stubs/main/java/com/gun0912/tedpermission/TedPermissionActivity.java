// Replacement for TedPermission's own screen (the library is not served here): a see-through activity that asks
// the system for the permissions it is started with and hands the answer back to TedPermission.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

public class TedPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        TedPermission.pending.answer(this);
        TedPermission.pending = null;
    }
}
