/*
 * Screen that lists every AppLanguage constant as a single-choice row. A tapped row is recorded in
 * selectedLanguage, and the title bar's right button commits it. On commit, a language that
 * differs from the current one and saves successfully triggers analytics, resets two cached update
 * times, calls notifyLanguageChanged (server request, login cache clear, IM broadcast) and then
 * calls openHomeOrLogin to restart into a new task. The screen finishes whether or not anything
 * was saved.
 */
package com.galvonex.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.IMAppLanguageReceiver;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.contact.extperson.ContactRefresher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveUserExtendOfUserLanguageRequest;

import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@NBSInstrumented
public class ChangeLanguageActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    public static void notifyLanguageChanged() {
        // 通知服务器更新用户的language
        NetworkManager.getInstance().submitRequest(new SaveUserExtendOfUserLanguageRequest(new Response.Callback2<String>() {

            @Override
            protected void onSuccess(String resultObj) {
                ContactRefresher.getInstance().refreshContacts();
            }

            @Override
            protected void onError(NetworkException e) {
            }
        }));
        AccountUtils.clearLoginCache();
        // 通知IM语言变化
        Context context = MelvenixApplication.getAppContext();
        // The explicit receiver gets the current language JSON under the "new_language" extra.
        Intent intent = new Intent(context, IMAppLanguageReceiver.class);
        intent.putExtra("new_language", LanguageUtils.getLanguageJson());
        context.sendBroadcast(intent);
    }

    public static void openHomeOrLogin() {
        Intent i = null;
        // A valid session goes to the home screen. Otherwise the login screen opens on the
        // fragment named by JobNoLoginFragment's simple class name.
        if (PortalHelper.hasValidSession()) {
            i = new Intent(MelvenixApplication.getAppContext(), HomeMainFragmentActivity.class);
        } else {
            i = new Intent(MelvenixApplication.getAppContext(), LoginActivity.class);
            i.putExtra("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
        }
        // NEW_TASK is needed because the start comes from an application context. CLEAR_TASK
        // removes the existing activities, so the target starts in an emptied task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Application app = EContactApplication.getInstance();
        app.startActivity(i);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeLanguageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stays null until a row is tapped. Confirming without tapping therefore just finishes.
     */
    AppLanguage selectedLanguage = null;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.about_findbugs_148902877738841902_text);
        titleBar.setRightBtnText(R.string.ext_523);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A null choice, or one equal to the current language, skips saving entirely.
                if (Objects.nonNull(selectedLanguage)
                        && !selectedLanguage.equals(LanguageUtils.getCurrentLanguage())) {
                    // Everything below runs only when the save reports success.
                    if (LanguageUtils.saveLanguage(selectedLanguage)) {
                        // 线上埋点 - s 选择语言
                        HashMap<String, String> eventMap = new HashMap<>();
                        // Maps the choice to the label sent with the "site_language" event. Any
                        // constant other than AUTO or CHINESE is reported as English.
                        if (selectedLanguage == AppLanguage.AUTO) {
                            eventMap.put("多语言", "跟随系统");
                        } else if (selectedLanguage == AppLanguage.CHINESE) {
                            eventMap.put("多语言", "简体中文");
                        } else {
                            eventMap.put("多语言", "English");
                        }
                        SigninEventTracker.trackWithParams(ChangeLanguageActivity.this, "site_language", eventMap);
                        // 线上埋点 - e 选择语言

                        // 变更语言 清空更新时间
                        UserPrefs.setVvMenuUpdateTime(0L);
                        TeamPrefs.setAppUpdateTime(0L);
                        // Runs after saveLanguage, so the language JSON it broadcasts is read
                        // after the save.
                        notifyLanguageChanged();

                        // Restarting comes last, after preferences are reset and notifications
                        // have been sent.
                        openHomeOrLogin();
                    }
                }
                // Reached on every path, including when nothing changed or the save failed.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChangeLanguageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_language);
        initActionBar(this);

        // Labels are built in values() order. onItemClick and the checked-index lookup both depend
        // on that order.
        List<String> itemList = new ArrayList<>();
        AppLanguage[] itemLanguages = AppLanguage.values();
        for (AppLanguage al : itemLanguages) {
            itemList.add(getString(al.textResId));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, itemList);
        ListView listView = findViewById(R.id.language_list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        // 显示当前语言
        AppLanguage curLan = LanguageUtils.getCurrentLanguage();
        // indexOf works against the same values() order the adapter used, so the index is the row
        // of the current language.
        int index = Arrays.asList(AppLanguage.values()).indexOf(curLan);
        listView.setItemChecked(index, true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);

        // The position indexes values() directly, valid only while the adapter lists exactly
        // values() in order.
        selectedLanguage  = AppLanguage.values()[position];

        // Only tracks a click event per choice. The selection itself was already stored above.
        switch (selectedLanguage){
            case AUTO:
                SigninEventTracker.trackEvent("language_follow_system_click");
                break;
            case CHINESE:
                SigninEventTracker.trackEvent("language_Chinese_Simplified_click");
                break;
            case ENGLISH:
                SigninEventTracker.trackEvent("language_English_click");
                break;
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    /**
     * These key and lifecycle overrides only wrap the superclass calls with the monitoring agent's
     * begin/end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChangeLanguageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChangeLanguageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChangeLanguageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChangeLanguageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChangeLanguageActivity.class.getName());
        super.onStop();
    }
}
