/*
 * Uploads a quality report about a light app error and tells attached views whether the server
 * accepted it. reportError builds a QualityUploadReq and executes it. The response's isOk result
 * chooses between REPORT_SUCCESS and REPORT_ERROR, and handleResult forwards that to views that
 * implement ReportView.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.model.WeakClientModel;
import com.dornemex.eas.eclite.message.report.QualityUploadReq;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;

import org.json.JSONObject;

public class LightAppErrorReportModel extends WeakClientModel<WeakClientModel.ModelView, LightAppErrorReportModel.Type> {
    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void handleResult(ModelView t, Type o, Object... results) {
        // Views that are not ReportView are ignored for both outcomes.
        if (t instanceof ReportView) {
            final ReportView target = (ReportView) t;
            switch (o) {
                case REPORT_ERROR:
                    target.onReportFailed();
                    break;
                case REPORT_SUCCESS:
                    target.onReportSucceeded();
                    break;
            }
        }
    }

    public void reportError(String errorCode, String appId, String desc, String pageUrl) {
        QualityUploadReq req = new QualityUploadReq();
        req.setErrorCode(errorCode);
        req.setAppId(appId);
        req.setOpenId(desc);
        req.setUrl(pageUrl);
        // decodeBody is left empty because only the response status is used, through isOk, and no
        // body fields are read.
        RequestExecutor.executeDeprecated(req, new BaseResponse2() {
            @Override
            protected void decodeBody(JSONObject json) throws Exception {

            }
        }, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // Any response that is not ok is reported as REPORT_ERROR, whatever the cause and
                // with no detail.
                if (response.isOk()) {
                    notifyListeners(Type.REPORT_SUCCESS);
                } else {
                    notifyListeners(Type.REPORT_ERROR);
                }
            }
        });
    }

    public interface ReportView extends ModelView {
        void onReportSucceeded();
        void onReportFailed();
    }

    public enum Type {
        REPORT_SUCCESS, REPORT_ERROR
    }
}
