package com.melvenix.android.ui.fragment;

import android.widget.Toast;

import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

class WorkListCallback extends  Response.Callback<JSONObject> {
    final WorkFragment fragment;
    /**
     * True when the request had no paging; it decides the error handling and whether WorkSaveTask
     * replaces the stored items.
     */
    final boolean refresh;

    WorkListCallback(WorkFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected void onError(NetworkException ex) {
        ToastUtils.showToastWithDuration(fragment.getActivity(), R.string.refresh_list_failed, Toast.LENGTH_SHORT);
        if (refresh) {
            fragment.refreshLayout.setRefreshComplete();
        } else {
            // A failed next-page request marks the list as ended, so scrolling won't retry it.
            fragment.setFooterTheEnd();
        }
    }

    @Override
    protected void onSuccess(JSONObject response) {
        AsyncTaskUtils.execute(new WorkSaveTask(this, response));
    }
}
