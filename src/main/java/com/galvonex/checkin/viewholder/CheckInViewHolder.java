/*
 * Drives the mobile check-in screen. It sets up the header, the list, pull-to-refresh and the
 * check-in button, then routes results returned to the activity through onActivityResult. A
 * check-in starts with relocate(), which disables the button and asks CheckinPresenter to locate.
 * A result under code 30 goes to handleSignResult, which either hands a finished Sign to
 * SignActionHandler or saves featureName and address and opens the remark screen under code 31;
 * handleVisitResult then submits with those saved fields, so the 30 result must come first. Photo
 * results are saved to the album and passed to PhotoFilterActivity, and attachment lists read
 * under code 5 go either to the presenter or to the picture screen, whose code 48 result submits a
 * picture sign.
 */
package com.galvonex.checkin.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateTimeUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinBaseAdapter;
import com.galvonex.checkin.CheckinPresenter;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import app.environment.EnvironmentHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@NBSInstrumented
public class CheckInViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnTouchListener,
        SwipeRefreshLayout.OnRefreshListener, PtrHandler {
    /**
     * Two hours in milliseconds (2*60*60*1000 = 7,200,000); onClick refuses to relocate when
     * EnvironmentHolder's start time exceeds it and shows the wrong-time toast instead.
     */
    private static long MAX_TIME_OFFSET = 2 * 60 * 60 * 1000;
    private LinearLayout checkInButton;
    private TextView locationStateView;

    private PtrV9TopLoadingFrameLayout refreshLayout;
    private ListView listView;
    private MobileCheckInActivity activity;

    private CheckinPresenter checkInManager;
    private TimerTextView currentTimeView;
    private Visit visit;
    private SignActionHandler signHandler;


    /**
     * Y positions from onTouch's down and latest move events; their distance decides whether the
     * adapter refreshes.
     */
    private int downY;
    private int moveY;
    /**
     * featureName and address are set by handleSignResult from the returned location and read
     * later by handleVisitResult when submitting, so they carry state between the code 30 and code
     * 31 results.
     */
    private String featureName;
    private String address;

    private CheckinBaseAdapter touchListener;
    private Handler handler;

    /**
     * When true, the next attachment list under code 5 goes to the presenter instead of opening
     * the picture screen; it is cleared as soon as it is used.
     */
    private boolean uploadPending;
    /**
     * Time in milliseconds, set through setRelocateTime, against which handleVisitResult measures
     * its five-minute limit.
     */
    private long relocateTime;
    /**
     * Posted to handler in onStart3 and removed in onPause and onDestroy, so a post that has not
     * yet run is dropped when the screen stops.
     */
    private Runnable pendingTask;

    public CheckInViewHolder(MobileCheckInActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the remark screen with the located feature name and address under request code 31,
     * whose result handleVisitResult reads.
     */
    private void startRemarkActivity(String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.setClass(activity, MobileSignAddRemarkActivity.class);
        activity.startActivityForResult(intent, 31);
    }

    /**
     * Shows the checking progress, which also disables the button, before handing the sign to the
     * presenter.
     */
    private void submitSign(String featureName, String remark, String address, ArrayList<StatusAttachment> attachments) {
        showCheckingProgress();
        checkInManager.submitSign(featureName, remark, address, attachments);
    }

    /**
     * Shows the checking progress and asks the presenter to refresh; this is what a code 52 result
     * does.
     */
    private void cancelSubmit() {
        showCheckingProgress();
        checkInManager.refresh();
    }

    private void handleSignResult(Intent data) {
        if (data == null) {
            return;
        }

        //如果签到返回Sign,根据签到处理，显示界面
        Sign sign = (Sign) data.getSerializableExtra("sign");
        if (sign != null) {
            // When the handler returns false, a short success toast is shown here instead.
            if (!signHandler.handleSignResult(sign)) {
                ToastUtils2.showToastWithDuration(MelvenixApplication.getAppContext(), R.string.checkin_success, Toast.LENGTH_SHORT);
            }
        } else {
            // A set "capyure" flag shows a photo tip and opens the camera instead of continuing
            // with a location.
            boolean showCamera = data.getBooleanExtra("capyure", false);
            if (showCamera) {
                showErrorToast(AppUtils.getString2(R.string.mobilesign_locatefailed_opencamera_sign));
            } else {
                KDLocation kdLocation = (KDLocation) data.getSerializableExtra("location");
                if (kdLocation != null) {
                    // Passes the coordinates to the presenter before the remark screen opens.
                    checkInManager.onLocationChanged(kdLocation.getLatitude(), kdLocation.getLongitude());

                    featureName = kdLocation.getFeatureName();
                    address = kdLocation.getAddress();
                    // A blank address falls back to the feature name, so the remark screen and the
                    // later submit get the feature name when no address came back.
                    if (MediaUtils.isBlank(address)) {
                        address = featureName;
                    }
                    startRemarkActivity(featureName, address);
                }
            }
        }
    }

    /**
     * Shows the photo tip and then opens the camera on the activity.
     */
    private void showErrorToast(String message) {
        ToastUtils2.showPhotoTip(message);
        activity.openCamera();
    }

    private void submitPicture(String remark, String managerOId, int pointId, ArrayList<StatusAttachment> attachments) {
        showCheckingProgress();
        checkInManager.submitSignRecord(remark, managerOId, pointId, attachments);
    }

    /**
     * A missing intent or missing "pic_forresultkey" data ends here without submitting and leaves
     * the progress state unchanged.
     */
    private void handlePictureResult(Intent data) {
        if (data == null) {
            return;
        }

        MobileSignPictureActivity.PictureSignData pictureSignData = (MobileSignPictureActivity.PictureSignData) data.getSerializableExtra("pic_forresultkey");
        if (pictureSignData == null) {
            return;
        }

        // mInCompany is passed as the point id argument of submitSignRecord.
        submitPicture(pictureSignData.mRemark, pictureSignData.mManagerOId, pictureSignData.mInCompany, pictureSignData.mAttachmentList);
    }

    private void handleVisitResult(Intent data) {
        if (data == null) {
            return;
        }
        // 5 * 60 * 1000 = 300,000 ms. If relocateTime was 6 minutes ago the gap is 360,000, so the
        // location counts as stale: the user is told to relocate and locating restarts. Within 5
        // minutes the remark result is submitted. A relocateTime of 0 makes every result stale.
        if (System.currentTimeMillis() - relocateTime > 5 * 60 * 1000) {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                    AppUtils.getString2(R.string.mobilesign_relocate));
            relocate();
        } else {
            // The visit is kept on the field, and the submit uses the featureName and address
            // saved by the earlier code 30 result.
            visit = (Visit) data.getSerializableExtra("mobile_sign_visit");
            String remark = data.getStringExtra("mobile_sign_remark");
            ArrayList<StatusAttachment> attachments = (ArrayList<StatusAttachment>) data.getSerializableExtra("mobile_sign_statusment");
            submitSign(featureName, remark, address, attachments);
        }
    }

    /**
     * Within this class, the only place that re-enables the check-in button.
     */
    private void restoreCheckInButton() {
        checkInButton.setEnabled(true);
        signHandler.hideProgress();
    }

    /**
     * Disabling the button here keeps a second press from starting while the presenter works.
     */
    private void showCheckingProgress() {
        checkInButton.setEnabled(false);
        signHandler.showProgress(R.string.mobilesign_checking, false, new SignActionHandler.ProgressCallback() {
        });
    }

    private void initViews() {
        Date nowTime = new Date();
        ((TextView) activity.findViewById(R.id.tv_mid_3rd_company_name)).setText(Me.get().getCurrentCompanyName());
        ((TextView) activity.findViewById(R.id.tv_date)).setText(DateUtils.format(nowTime, DateUtils.dateFormat));
        ((TextView) activity.findViewById(R.id.tv_week)).setText(DateTimeUtils.getWeekDay(nowTime));

        refreshLayout = (PtrV9TopLoadingFrameLayout) activity.findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);

        // The list id comes from com.aldemex.vvsdk.R, not the client R class used for the other
        // views.
        listView = (ListView) activity.findViewById(com.aldemex.vvsdk.R.id.listView);
        // A 20 dp blank footer pads the bottom of the list.
        View view = new View(activity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AppUtils.DisplayUtils.dipToPx(20.0F));
        view.setLayoutParams(layoutParams);

        listView.addFooterView(view);
        // onTouch returns false, so the list still scrolls normally.
        listView.setOnTouchListener(this);

        checkInButton = (LinearLayout) activity.findViewById(R.id.ll_checkin);
        checkInButton.setOnClickListener(this);

        locationStateView = (TextView) activity.findViewById(R.id.tv_location_state);

        currentTimeView = (TimerTextView) activity.findViewById(R.id.tv_current_time);
        currentTimeView.setFormatStr("HH:mm", "HH:mm");
        // Starts the clock from seconds since midnight: at 09:30:15 that is 9*3600 + 30*60 + 15 =
        // 34,215, shown as HH:mm.
        currentTimeView.startCountUp(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60 + Calendar.getInstance().get(Calendar.SECOND));

        activity.findViewById(R.id.tv_check_record).setOnClickListener(this);
    }

    @Override
    public void initView() {
        initViews();
        // Locating is stopped right after setup; a button press or pull-to-refresh starts it
        // again.
        checkInManager.stopLocating();
    }

    @Override
    public void onDestroy() {
        signHandler.release();
        currentTimeView.stopTimer();
        checkInManager.onSignFailed();
        handler.removeCallbacks(pendingTask);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(pendingTask);
    }

    @Override
    public void onStart3() {
        handler.post(pendingTask);
    }

    public long getRelocateTime() {
        return relocateTime;
    }

    public void setRelocateTime(long relocateTime) {
        this.relocateTime = relocateTime;
    }

    /**
     * Disables the button, shows locating progress and starts locating on the presenter.
     */
    public void relocate() {
        checkInButton.setEnabled(false);
        signHandler.showProgress(R.string.mobilesign_locating, false, new SignActionHandler.ProgressCallback() {
        });
        checkInManager.startLocating();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Each press is tracked first, then the MAX_TIME_OFFSET check decides between the
            // warning toast and relocate().
            case R.id.ll_checkin:
                SigninEventTracker.trackEvent("signin_clickbtn");
                if (EnvironmentHolder.getInstance().getStartTime() > MAX_TIME_OFFSET) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                            R.string.mobilesign_time_wrong);
                } else {
                    relocate();
                }
                break;
            case R.id.tv_check_record:
                // The record screen opens with a null second argument, and the tracking event
                // fires after navigating.
                LightAppNavigator.openCheckinRecord(activity, null);
                SigninEventTracker.trackEvent("signin_new_myrecord");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Swipe refresh and the pull-to-refresh frame (onRefreshBegin) both just restart locating.
     */
    @Override
    public void onRefresh() {
        checkInManager.startLocating();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getY();
                int dy = Math.abs(downY - moveY);
                // More than 100 px of travel since the down event refreshes the adapter, on each
                // move event past that distance. For example, down at 200 and a move at 320 gives
                // 120, so refreshData runs. A null touchListener makes this a no-op.
                if (dy > 100) {
                    if (touchListener != null) {
                        touchListener.refreshData();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        checkInManager.startLocating();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Lets the pull start only when the library's default check finds the content can be
        // pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30) {
            handleSignResult(data);
        } else if (requestCode == 31) {
            handleVisitResult(data);
        } else if (requestCode == 8 && resultCode != 0) {
            if (TextUtils.isEmpty(activity.getPhotoPath())) {
                return;
            }
            String path = ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), activity.getPhotoPath());
            PhotoFilterActivity.launchWithFrom(activity, path, 5, "from_not_network");
        } else if (requestCode == 9 && resultCode != 0) {
            if (TextUtils.isEmpty(activity.getPhotoPath())) {
                return;
            }
            // This local address shadows the field and leaves it unchanged; a null presenter gives
            // an empty address.
            String address = checkInManager != null ? checkInManager.getCurrentAddress() : "";
            String path = ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), activity.getPhotoPath());
            PhotoFilterActivity.launchWithLocation(activity, path, 5, "from_inner", address);
        } else if (requestCode == 1 && resultCode != 0) {
            if (TextUtils.isEmpty(activity.getPhotoPath())) {
                return;
            }
            PhotoFilterActivity.launch(activity, ImageUtils.saveToCameraAlbum(MelvenixApplication.getAppContext(), activity.getPhotoPath()), 5);
        } else if (requestCode == 5) {
            if (data == null) {
                return;
            }
            ArrayList<StatusAttachment> attachList = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
            // uploadPending sends the list to the presenter once. Otherwise the list opens the
            // picture screen under code 48, whose result handlePictureResult reads.
            if (uploadPending) {
                uploadPending = false;
                checkInManager.onAttachmentsUploaded(attachList);
            } else {
                MobileSignPictureActivity.launch(activity, attachList, 48);
            }
        } else if (requestCode == 48) {
            handlePictureResult(data);
        } else if (requestCode == 52) {
            cancelSubmit();
        } else {
            // For any other request, a result other than RESULT_OK re-enables the button and hides
            // progress.
            if (signHandler != null && resultCode != Activity.RESULT_OK) {
                restoreCheckInButton();
            }
        }
    }
}
