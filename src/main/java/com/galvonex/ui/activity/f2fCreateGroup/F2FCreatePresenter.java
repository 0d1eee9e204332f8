/*
 * Connects the face-to-face group screen to its helpers. The presenter builds an
 * F2FGroupCoordinator and an F2FPinHandler, and each of them reports back through this presenter,
 * which forwards the calls to the view. On construction it asks for a location, and the resulting
 * coordinates are stored in the coordinator for later requests. Key presses reach the view through
 * onPinKey. The view sends a finished PIN to checkPin, which runs the weak-PIN filter and then
 * prepares the session. The view later calls enterGroup, or abortAndClose to leave.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;

import java.util.List;

public class F2FCreatePresenter implements F2FPresenterContract {
    private F2FGroupCoordinator requestCoordinator;
    private F2FCreateView view;
    private F2FPinHandler pinHandler;

    public F2FCreatePresenter(F2FCreateView view) {
        this.view = view;
        requestCoordinator = new F2FGroupCoordinator(this);
        pinHandler = new F2FPinHandler(this);
        // Location is requested as soon as the presenter is built. Until the callback below stores
        // coordinates, the coordinator holds 0 for both, and its prepare rejects that as no
        // location.
        this.start();
    }

    public void close() {
        view.exit();
    }

    @Override
    public void openGroup(Group group, boolean created) {
        this.view.openGroup(group, created);
    }

    @Override
    public void onLocationUnavailable() {
        this.view.onLocationUnavailable();
    }

    @Override
    public void onPrepareFailed() {
        this.view.onPrepareFailed();
    }

    @Override
    public void start() {
        getLocation();
    }

    @Override
    public void showLoading(String content) {
        this.view.showLoading(content);
    }

    @Override
    public void showMembers(List<PersonDetail> members) {
        this.view.showMembers(members);
    }

    @Override
    public void showHost(boolean group, String member) {
        this.view.showHost(group, member);
    }

    @Override
    public void onWeakPin() {
        this.view.onWeakPin();
    }


    @Override
    public void submitPin(String pinCode) {
        // Only reached from F2FPinHandler.check, after the PIN passed the weak-PIN filter.
        requestCoordinator.prepare(pinCode);
    }

    @Override
    public void hideLoading() {
        this.view.hideLoading();
    }

    @Override
    public void showError(String message) {
        this.view.showError(message);
    }

    @Override
    public void bindKeyBoard(KeyBoardAdapter adapter) {
        pinHandler.bind(adapter);
    }

    @Override
    public void onPinKey(String key) {
        this.view.onPinKey(key);
    }

    @Override
    public void checkPin(String pin) {
        // Empty PINs are dropped silently and weak ones end in onWeakPin, so submitPin is not
        // always reached.
        pinHandler.check(pin);
    }

    /**
     * 停止心跳请求
     */
    @Override
    public void stopHeartbeat() {
        requestCoordinator.stopHeartbeat();
    }

    /**
     * 中止会话并退出
     */
    @Override
    public void abortAndClose() {
        // The abort request is sent without waiting for its reply, and the view exits straight
        // after.
        requestCoordinator.abortSession();
        this.close();
    }

    /**
     * 面对面创建群组/进入已有群组
     */
    @Override
    public void enterGroup() {
        requestCoordinator.enterGroup();
    }


    /**
     * 获取当前位置
     */
    @Override
    public void getLocation() {
        // The view is cast to Context, so the view implementation must be a Context, or this line
        // throws ClassCastException.
        LocationManager2.getInstance((Context) this.view)
                .requestLocation(new LocationResultAdapter() {
                    @Override
                    public void onLocationError(@NonNull LocationType locationType, int i, @NonNull LocationErrorType locationErrorType, @Nullable String s) {
                        F2FCreatePresenter.this.view.showLocationError(locationErrorType);
                    }

                    @Override
                    protected void onLocationResult(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                        // Coordinates are only stored here and not pushed anywhere; prepare,
                        // heartbeat, join and create read them when they run.
                        requestCoordinator.setLatitude(kdLocation.getLatitude());
                        requestCoordinator.setLongitude(kdLocation.getLongitude());
                    }
                });
    }
}
