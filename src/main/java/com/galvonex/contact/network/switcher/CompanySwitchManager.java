/*
 * Drives the company switch popup as a singleton. show stores the context and title bar, opens
 * CompanySwitchPopup, and then loadNetworks fills it, either from the static cache when that is
 * under 30 seconds old or from GetMyNetworksRequestNew. Picking a different company starts
 * SwitchCompanyActivity, closes the popup, finishes the home activity and empties the cache. Every
 * callback reuses the context given to show and casts it to Activity, so show must be called with
 * an Activity.
 */
package com.galvonex.contact.network.switcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.request.GetMyNetworksRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanySwitchManager {
    private static CompanySwitchManager instance = null;
    private Context context;
    private View titleBar;
    /**
     * These fields are static and public, so other code can read or reset the cache. lastLoadTime
     * 0 means nothing has been loaded.
     */
    public static List<CompanyContact> joinedNetworks = new ArrayList<>();
    public static long lastLoadTime = 0;

    private CompanySwitchManager() {
    }

    public static CompanySwitchManager getInstance() {
        if (instance == null) {
            synchronized (CompanySwitchManager.class) {
                instance = new CompanySwitchManager();
            }
        }
        return instance;
    }

    private void launch(Context context, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    private void openSwitchCompany(Context context, String networkId, boolean fromLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", networkId);// 团队ID
        bundle.putBoolean("BUNDLE_COM_FROM_LOGIN", fromLogin);
        bundle.putInt("fromWhere", 1);
        launch(context, SwitchCompanyActivity.class, bundle);
    }

    /**
     * The cache counts only when it holds entries, has a load time and is under 30000 ms old. If
     * it was loaded at t ms, a check at t + 29000 reuses it and a check at t + 30000 fetches
     * again. An empty result always fetches again.
     */
    private boolean isCacheValid() {
        if (joinedNetworks == null || joinedNetworks.isEmpty()
                || lastLoadTime <= 0) {
            return false;
        }

        return (System.currentTimeMillis() - lastLoadTime) < 30 * 1000;
    }

    private void loadNetworks() {
        if (isCacheValid()) {
            CompanySwitchPopup.getInstance()
                    .setCompanies(joinedNetworks);
            return;
        }

        GetMyNetworksRequestNew request = new GetMyNetworksRequestNew(new Response.Callback2<List<CompanyContact>>() {
            @Override
            protected void onSuccess(final List<CompanyContact> companyContacts) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (companyContacts != null ) {
                            // The cache is rebuilt from JOINED entries only, with "SPACE" subtype
                            // entries inserted at the front. Received [A space, B, C space]
                            // becomes [C, A, B], so spaces come first in reverse of the order they
                            // arrived.
                            joinedNetworks.clear();
                            for(int i=0;i<companyContacts.size();i++){
                                CompanyContact companyContact = companyContacts.get(i);
                                if(companyContact.unstatus.equals("JOINED")){
                                    if(!TextUtils.isEmpty(companyContact.networkSubType) && companyContact.networkSubType.equals("SPACE")){
                                        joinedNetworks.add(0,companyContact);
                                    }else{
                                        joinedNetworks.add(companyContact);
                                    }

                                }
                            }
                            CompanySwitchPopup.getInstance()
                                    .setCompanies(joinedNetworks);
                            // The load time is set only here, so a null response closes the popup
                            // without refreshing the cache.
                            lastLoadTime = System.currentTimeMillis();

                        } else {
                            CompanySwitchPopup.getInstance().dismiss();
                        }
                    }
                });
            }

            @Override
            protected void onError(NetworkException error) {
                // On failure the popup is closed after the toast, and the cache is left as it was.
                ToastUtils2.showShortToast(context, error.getErrorMessage());
                CompanySwitchPopup.getInstance().dismiss();
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    private void switchCompany(CompanyContact company) {
        if (company == null) {
            return;
        }

        final String oldNetworkId = UserPrefs.getNetworkId();
        // Choosing the current network, or one with no id, does nothing and leaves the popup open.
        if (company.networkId != null && !company.networkId.equals(oldNetworkId)) {
            UserPrefs.setRelation(false);
            openSwitchCompany(context, company.networkId, false);
            CompanySwitchPopup.getInstance().dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeMainFragmentActivity.finishHomeMainActivity();
                }
            }, 200);
            // Emptying the cache makes the next show fetch the list again for the new network.
            clearCache();
        }
    }

    public void clearCache() {
        lastLoadTime = 0;
        // A fresh list is assigned instead of clearing the old one. The popup copies entries into
        // its own list, so what it shows is unaffected.
        joinedNetworks = new ArrayList<>();
    }

    public void show(Context context, final View titleBar) {
        this.context = context;
        this.titleBar = titleBar;

        // The popup is shown before loadNetworks because setCompanies relies on the adapter that
        // show creates.
        CompanySwitchPopup.getInstance().show(context, titleBar, new CompanySwitchPopup.OnCompanySelectListener() {
            @Override
            public void onSelected(CompanyContact company) {
                switchCompany(company);
            }

            @Override
            public void onSetNetworkClick() {
                // The my-company screen is opened for a result with request code 11, and the cache
                // is cleared so the list is fetched again afterwards.
                ActivityIntentTools.openMyCompanyForResult((Activity) CompanySwitchManager.this.context, true, false, true, AppHelper.getString3(R.string.me_title_right_2), 11);
                clearCache();
                CompanySwitchPopup.getInstance().dismiss();
            }
        });
        loadNetworks();

        CompanySwitchPopup.getInstance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On any dismissal, a CommonTitleBar's arrow animates to the state TitleBarUtils
                // reports.
                if (titleBar != null && titleBar instanceof CommonTitleBar) {
                    ((CommonTitleBar) titleBar).startArrowAnimation(TitleBarUtils.getArrowState());
                }
            }
        });
    }
}
