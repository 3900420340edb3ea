/*
 * Reacts to a thaw result for one query: on success it calls highlightByTag with the query on both
 * app rows of the activity reached through linearApp's listener; on failure it shows the auto-thaw
 * failure toast.
 */
package com.evrorio.searchEVO.View;

import com.evrorio.searchEVO.R;

import com.evrorio.searchEVO.ThawManager;

import app.appmanager.UiUtils;

import app.data.MainLinearAppCallback;

public class ThawCallback implements ThawManager.ThawResultListener {
    public final String query;
    public final LinearAPP linearApp;

    public ThawCallback(LinearAPP linearApp, String query) {
        this.linearApp = linearApp;
        this.query = query;
    }

    @Override
    public void onComplete() {
        ((MainLinearAppCallback) linearApp.selectListener).activity.quickView.primaryAppRow.highlightByTag(query);
        ((MainLinearAppCallback) linearApp.selectListener).activity.quickView.secondaryAppRow.highlightByTag(query);
    }

    @Override
    public void onFailure() {
        UiUtils.showToast(linearApp.getContext(), R.string.toast_auto_thaw_fail);
    }
}
