/*
 * Runs the ERP role network calls and keeps their results in two places at once, the in-memory Me
 * fields and the AppPrefs string keys. syncErpRoleAndSymbol fetches the current user's role,
 * records when it ran, then either saves the role or clears both stores, and always posts an
 * ErpBridge event on two buses so listeners can react. bindErpRole and loadErpRoleTypes only push
 * their results into the LiveData the caller passes in, so the screen's observers see them on the
 * main thread. The apply/save and clear helpers are paired so that Me and preferences are changed
 * together.
 */
package com.galvonex.erp.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import app.store.AppPrefs;
import app.erp.ErpBridge;
import com.galvonex.erp.entity.ErpBaseInfo;
import com.galvonex.erp.entity.ErpRoleInfo;
import com.galvonex.erp.entity.ErpRoleType;
import com.galvonex.erp.model.remote.BindErpRoleRequest;
import com.galvonex.erp.model.remote.GetAllErpRoleTypesRequest;
import com.galvonex.erp.model.remote.GetRoleAndErpSymbolRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Subscriptions are started and not kept, so the returned Disposable is ignored on purpose for the
 * whole class.
 */
@SuppressLint("CheckResult")
public final class ErpRoleService {

    /**
     * Full reset: wipes the Me fields and the stored preferences, then zeroes the home fetch time
     * so the next check from home is not skipped by an old timestamp.
     */
    public static void clearErpState(){
        clearMeErpFields();
        clearErpPreferences();
        TeamPrefs.setFetchErpInfoFromHome(0);
    }

    /**
     * Zeroes only the home fetch time and keeps the saved role, so a later sync runs again without
     * losing the current values.
     */
    public static void resetErpSyncTime() {
        TeamPrefs.setFetchErpInfoFromHome(0);
    }

    /**
     * Posts roleId to the bind endpoint; the result reaches liveData on the main thread as a
     * Boolean, and a thrown error sets nothing, so observers hear nothing in that case.
     */
    public static void bindErpRole(MutableLiveData liveData, String roleId) {
        BindErpRoleRequest request = new BindErpRoleRequest();
        request.roleId = roleId;
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> voidResponse) {
                        // parse of the bind request always returns null, so success here comes
                        // only from the response status, not from any body.
                        liveData.setValue(voidResponse.isSuccess());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * The lock covers only starting the request; the callback runs later on the main thread, so
     * two quick calls can still both complete.
     */
    public synchronized static void syncErpRoleAndSymbol(final long fetchTimeStamp) {
        NetworkManager.getInstance().performRx(new GetRoleAndErpSymbolRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ErpRoleInfo>>() {
                    @Override
                    public void accept(Response<ErpRoleInfo> response) {
                        // A null result does nothing at all: no timestamp, no store change and no
                        // event.
                        ErpRoleInfo roleRes = response.getResult();
                        if (roleRes != null) {
                            // A non-empty id counts as a fetched role; an empty or null id goes to
                            // the clearing branch below.
                            if (!TextUtils.isEmpty(roleRes.getErpId())) {
                                // A positive caller timestamp is stored as the ERP fetch time;
                                // zero or less means the call came from home, so the current time
                                // goes into the home fetch slot instead.
                                if (fetchTimeStamp > 0) {
                                    TeamPrefs.setErpFetchTimeStamp(fetchTimeStamp);
                                } else {
                                    TeamPrefs.setFetchErpInfoFromHome(System.currentTimeMillis());
                                }
                                // The id "100" is handled like no binding: both stores are cleared
                                // and the id is nulled so listeners receive the same null id as in
                                // the empty case.
                                if (TextUtils.equals("100", roleRes.getErpId())) {
                                    clearErpPreferences();
                                    clearMeErpFields();
                                    roleRes.setErpId(null);
                                } else {
                                    saveErpPreferences(roleRes);
                                    applyErpRoleToMe(roleRes);
                                }
                                // The same ErpBridge payload goes to both the EventBus default bus
                                // and BusProvider, so subscribers on either bus are told.
                                EventBus.getDefault().post(new ErpBridge(roleRes));
                                BusProvider.post(new ErpBridge(roleRes));
                            } else {
                                // An empty id clears both stores and sends a fresh, empty
                                // ErpRoleInfo so listeners still get an event with a null id.
                                clearErpPreferences();
                                clearMeErpFields();
                                ErpBaseInfo errorInfo = new ErpRoleInfo();
                                errorInfo.setErpId(null);
                                EventBus.getDefault().post(new ErpBridge(errorInfo));
                                BusProvider.post(new ErpBridge(errorInfo));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Fetches every role type and sets the list, which may be null, on liveData on the main
     * thread; errors leave liveData untouched.
     */
    public static void loadErpRoleTypes(MutableLiveData liveData) {
        NetworkManager.getInstance().performRx(new GetAllErpRoleTypesRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<ErpRoleType>>>() {
                    @Override
                    public void accept(Response<List<ErpRoleType>> res) {
                        liveData.setValue(res.getResult());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Copies all four values onto Me; callers pair this with saveErpPreferences so memory and
     * preferences match.
     */
    public static void applyErpRoleToMe(@NonNull ErpRoleInfo roleInfo) {
        Me.get().erpId = roleInfo.getErpId();
        Me.get().erpName = roleInfo.getErpName();
        Me.get().erpRoleId = roleInfo.getErpRoleId();
        Me.get().erpRoleName = roleInfo.getErpRoleName();
    }

    /**
     * Mirror of applyErpRoleToMe; nulls the same four Me fields.
     */
    public static void clearMeErpFields() {
        Me.get().erpId = null;
        Me.get().erpName = null;
        Me.get().erpRoleId = null;
        Me.get().erpRoleName = null;
    }

    /**
     * Writes null under each of the four keys also used by saveErpPreferences and by the setting
     * screen.
     */
    public static void clearErpPreferences(){
        AppPrefs.getInstance().putString4("erpId", null);
        AppPrefs.getInstance().putString4("erpName", null);
        AppPrefs.getInstance().putString4("erpRoleId", null);
        AppPrefs.getInstance().putString4("erpRoleName", null);
    }

    /**
     * Stores the four values under the keys that clearErpPreferences resets; null values from the
     * response are stored as null.
     */
    public static void saveErpPreferences(@NonNull ErpRoleInfo roleInfo){
        AppPrefs.getInstance().putString4("erpId", roleInfo.getErpId());
        AppPrefs.getInstance().putString4("erpName", roleInfo.getErpName());
        AppPrefs.getInstance().putString4("erpRoleId", roleInfo.getErpRoleId());
        AppPrefs.getInstance().putString4("erpRoleName", roleInfo.getErpRoleName());
    }

}
