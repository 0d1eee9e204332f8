package com.melvenix.android.ui.userdetail.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.android.ui.userdetail.callback.PartTimeJobListener;
import com.melvenix.android.ui.userdetail.callback.PartTimeJobView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a colleague's part-time jobs for the colleague edit screen: hands the list to the
 * listener when loaded and after a job was added, and saves a changed title or department of a
 * part-time job to the server.
 */
public class PartTimeJobPresenter {
    /** Which field submitPartJob changes. */
    public static final int CHANGE_JOB_TITLE = 1;
    public static final int CHANGE_DEPARTMENT = 2;

    private final Activity activity;
    private final List<PersonOrgInfo> jobs;
    private String personId;
    private PartTimeJobListener listener;
    private PartTimeJobView view;

    /** jobs is the screen's own list; the screen adds new jobs to it before onActivityResult. */
    public PartTimeJobPresenter(Activity activity, List<PersonOrgInfo> jobs) {
        this.activity = activity;
        this.jobs = jobs == null ? new ArrayList<PersonOrgInfo>() : jobs;
    }

    /** The id of the colleague whose jobs these are. */
    public void setOrgId(String personId) {
        this.personId = personId;
    }

    public void setListener(PartTimeJobListener listener) {
        this.listener = listener;
    }

    public void setView(PartTimeJobView view) {
        this.view = view;
    }

    public void load() {
        notifyJobsChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            notifyJobsChanged();
        }
    }

    private void notifyJobsChanged() {
        if (listener != null) {
            listener.onJobsChanged(jobs);
        }
    }

    /**
     * Saves the part-time job with the given title in the given department. On success the row's
     * text view shows the change: the title for CHANGE_JOB_TITLE, the department otherwise.
     */
    public void submitPartJob(final TextView textView, final String jobTitle, final String orgId, final String orgName, final int changeType) {
        SetParttimeJobRequest request = new SetParttimeJobRequest();
        request.personId = personId;
        request.orgId = orgId;
        request.jobTitle = jobTitle;
        RequestExecutor.executeAsync(activity, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    PersonOrgInfo info = new PersonOrgInfo();
                    info.orgId = orgId;
                    info.orgName = orgName;
                    info.jobTitle = jobTitle;
                    info.isPartJob = 1;
                    if (view != null) {
                        if (changeType == CHANGE_JOB_TITLE) {
                            view.onOrgHeaderAdded(textView, info);
                        } else {
                            view.onPartJobAdded(textView, info);
                        }
                    }
                } else {
                    String error = result.getError();
                    if (TextFormatUtil.isEmpty(error)) {
                        error = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastHelper.showLongToastText(activity, error);
                }
            }
        });
    }
}
