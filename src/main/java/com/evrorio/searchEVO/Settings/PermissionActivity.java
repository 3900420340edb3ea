/*
 * Reads the "type" extra, maps it through ExtraParser and PermissionTypeMapper to an index, and
 * requests the permission for index 0 or 1 with request code 563. finish is called in the same
 * onCreate right after the request is issued, whatever the type.
 */
package com.evrorio.searchEVO.settings;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.BaseActivity;

import app.permission.PermissionRequester;

import constants.PermissionConstants;

import parsing.ExtraParser;

import support.PermissionTypeMapper;

public class PermissionActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // A missing or empty type skips straight to finish.
        if (!TextUtils.isEmpty(type)) {
            // Indices other than 0 and 1 request nothing.
            switch (PermissionTypeMapper.toIndex(ExtraParser.parse(type))) {
                case 0:
                    PermissionRequester.requestPermissions(this, new String[]{"com.catchingnow.icebox.SDK"}, 563);
                    break;
                case 1:
                    Uri uri = PermissionConstants.apiUri;
                    requestPermissions(new String[]{"web1n.stopapp.permission.disable_api"}, 563);
                    break;
            }
        }
        finish();
    }
}
