/*
 * Reads the string-array extra permissions and asks the system for them with request code 0. It
 * finishes as soon as any result arrives, granted or not. A missing or empty array finishes at
 * once without asking.
 */
package com.zenvivo.pushlibrary.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks for the permissions MiPush says it needs (extra "permissions"), then closes.
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        requestPermissions(permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
