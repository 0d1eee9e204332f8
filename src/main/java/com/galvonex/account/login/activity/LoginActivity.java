/*
 * Hosts the login screens as fragments in one container and switches between them by tag, hiding
 * the outgoing fragment rather than removing it so each screen keeps its state and can be found
 * again by tag. onCreate picks the first tag from saved state, then from the launching intent,
 * then from a default, and onSaveInstanceState stores it again. showFragmentInternal keeps
 * currentFragmentTag and loginFragment in step with what replaceFragment displays, and
 * onBackPressed and onWindowFocusChanged read those two fields. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy closes the screen when a login or bind success action
 * arrives.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ServiceAgreementGuideDialogActivity;
import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.account.login.fragment.LoginBaseFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;

import e.q.h.meeting.ui.MeetingDialogManager;

@NBSInstrumented
public class LoginActivity  extends KDBaseFragmentActivity
{
    /**
     * Holds this activity; it is assigned at the start of onCreate, before anything that reads it.
     */
    private Activity activity;

    /**
     * Read only by addMenuButton during onStart, so setMenuVisible must be called before onStart
     * to have any effect.
     */
    private boolean menuVisible = false;

    /**
     * Fragment currently shown, or null when the tag matched none of the known classes; it
     * receives window focus changes.
     */
    private LoginBaseFragment loginFragment;

    /**
     * True once this instance has created a new XT login fragment, which makes back presses return
     * to that screen instead of closing. A fragment restored by the fragment manager does not set
     * it, and onDestroy clears it.
     */
    private boolean xtFragmentAdded = false;

    /**
     * Simple class name of the fragment on screen; it doubles as the fragment manager tag, so
     * looking it up finds the fragment shown earlier.
     */
    private String currentFragmentTag;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share"))
            {
                // Skips finish when the activity is already closing, so repeated success
                // broadcasts don't finish it twice.
                if (!activity.isFinishing())
                {
                    finish();
                }
            }
            else if (action.equals("SMS_SENT_OUT"))
            {
                getResultCode();
            }
        }
    };


    /**
     * Adds a tap target with no background at the top centre over the existing content, but only
     * when menuVisible is set. For a 60-pixel status bar the 70 by 70 view sits 70 pixels from the
     * top.
     */
    private void addMenuButton()
    {
        if (!menuVisible)
            return;

        int statusBarHeight = ActivityHelper.getStatusBarHeight(this);

        TextView testMenu = new TextView(activity);

        testMenu.setId(R.id.login_menu_textview);

        // These sizes are raw pixels, not dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(70, 70);

        params.topMargin = statusBarHeight + 10;
        params.rightMargin = 10;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        testMenu.setBackgroundResource(0);

        testMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                CommonUtils.isTapCountReached(view, 5, 1000);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // addContentView layers the view over the current layout instead of replacing it.
        addContentView(testMenu, params);
    }

    public void addChangeEnvironment(View v) {
        if (v == null)
            return;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                CommonUtils.isTapCountReached(view, 5, 1000);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Lets a view toggle the debug VPN preference when CommonUtils.isTapCountReached reports its
     * (5, 1000) threshold met; a null view is ignored.
     */
    public void addChangeVPN(View v)
    {
        if (v == null)
            return;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (CommonUtils.isTapCountReached(view, 5, 1000)) {
                    AppPrefs.setDebugVpnIntEnabled(!AppPrefs.isDebugVpnEnabled());
                    // The preference is read back after writing, so the toast reports the state
                    // actually stored.
                    ToastUtils2.showShortToast(LoginActivity.this,"VPN已" + (AppPrefs.isDebugVpnEnabled()?"打开":"关闭"));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Swaps fragments in one container without removing any: the old one is hidden, and the new
     * one is shown if already added or else added under the tag. Passing the same instance twice
     * does nothing, and a null new fragment only hides the old one.
     */
    public void replaceFragment(int containerViewId, Fragment fragmentOld, Fragment fragmentNew, String tag, boolean withAnimFromLeft, boolean removeAnim)
    {
        if (fragmentOld == fragmentNew)
            return;
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();

        if (!removeAnim) {
            // From-left animations mark backward moves, as used by onBackPressed when returning to
            // the XT screen.
            if (withAnimFromLeft)
                ts.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            else
                ts.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        }

        if (fragmentOld != null && fragmentOld.isAdded())
            ts.hide(fragmentOld);

        if(fragmentNew!= null )
        {
            if(fragmentNew.isAdded())
                ts.show(fragmentNew);
            else
                ts.add(containerViewId, fragmentNew, tag);
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, such as
        // from a late back press, at the cost that such a change may not survive restoration.
        ts.commitAllowingStateLoss();
    }

    /**
     * Resolves the tag by reusing the fragment the manager already holds or by creating a new
     * instance for one of the five known class names, then records it as current and displays it.
     * On first launch the old lookup finds nothing, so nothing is hidden. After recreation the
     * restored fragment is found under the same tag, so only loginFragment is refreshed. An
     * unknown tag leaves loginFragment null, becomes the current tag, and just hides any old
     * fragment.
     */
    private void showFragmentInternal(String tag, boolean withAnimFromLeft, boolean removeAnim)
    {
        if (tag == null)
            return;

        KDBaseFragment fragmentOld = (KDBaseFragment) findFragmentByTag(currentFragmentTag);
        KDBaseFragment fragmentNew = (KDBaseFragment) findFragmentByTag(tag);

        if (fragmentOld != null && fragmentOld == fragmentNew) {
            loginFragment = (LoginBaseFragment) fragmentNew;
            return;
        }

        if (fragmentNew == null) {

            // Tags are simple class names, so the tag passed in must match one exactly.
            if (tag.equals(XTLoginFragment.class.getSimpleName())) {
                fragmentNew = new XTLoginFragment();
                xtFragmentAdded = true;
            } else if (tag.equals(PhoneLoginFragment.class.getSimpleName())) {
                fragmentNew = new PhoneLoginFragment();
            } else if (tag.equals(EmailLoginFragment.class.getSimpleName())) {
                fragmentNew = new EmailLoginFragment();
            } else if(tag.equals(CirrusCloudLoginFragment.class.getSimpleName())){
                fragmentNew = new CirrusCloudLoginFragment();
            } else if(tag.equals(JobNoLoginFragment.class.getSimpleName())){
                fragmentNew = new JobNoLoginFragment();
            }
        }

        loginFragment = (LoginBaseFragment) fragmentNew;

        // Updated before the transaction, so onBackPressed and onSaveInstanceState see the new tag
        // even though the commit runs later.
        currentFragmentTag = tag;

        replaceFragment(R.id.fragment_container, fragmentOld, fragmentNew, tag, withAnimFromLeft, removeAnim);

    }



    /**
     * Shows the tag's screen with the default from-right animation.
     */
    public void showFragment(String tag) {
        showFragmentInternal(tag, false, false);
    }

    public void showFragmentWithAnimation(String tag, boolean withAnimFromLeft)
    {
        showFragmentInternal(tag, withAnimFromLeft, false);
    }

    public void setMenuVisible(boolean visible)
    {
        this.menuVisible = visible;
    }

    /**
     * replaceFragment adds no back stack entries, so any existing entries are popped first.
     * Otherwise, if an XT fragment was created earlier and another screen is showing, back slides
     * back to it from the left. From the XT screen itself, or when none was created, the activity
     * handles back normally.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount()>0) {
            fm.popBackStack();
        } else {
            if (xtFragmentAdded && !XTLoginFragment.class.getSimpleName().equals(currentFragmentTag))
            {
                showFragmentWithAnimation(XTLoginFragment.class.getSimpleName(), true);
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(LoginActivity.class.getName());
        super.onCreate(savedInstanceState);

        activity = this;

        setGestureCheckEnabled(false);

        setContentView(R.layout.atto_act_image_choose);

        SigninEventTracker.logWithContext(activity, "进入登录界面");

        // A saved tag wins over the intent extra, and an empty result falls back to
        // JobNoLoginFragment's simple name.
        currentFragmentTag = getIntent().getStringExtra("extra_show_fagment");
        if (savedInstanceState != null && savedInstanceState.getString("current_fragment_tag") != null) {
            currentFragmentTag = savedInstanceState.getString("current_fragment_tag");
        }
        if(TextUtils.isEmpty(currentFragmentTag)){
            currentFragmentTag = JobNoLoginFragment.class.getSimpleName();
        }

        // removeAnim is true, so the first screen appears without a transition.
        showFragmentInternal(currentFragmentTag, false, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(loginReceiver, filter);

        MeetingDialogManager.getInstance().cancelMeeting();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity reopen the same screen; the fragment itself comes back from
        // the fragment manager under this tag.
        outState.putString("current_fragment_tag", currentFragmentTag);
    }

    @Override
    protected void onDestroy() {
        xtFragmentAdded = false;
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LoginActivity.class.getName());
        super.onResume();

        // Checked on every resume, so the agreement guide keeps opening until the preference
        // records it as shown.
        if (!AppPrefs.isServicePrivacyGuideShown()) {
            ActivityIntentTools.startActivity2(this, ServiceAgreementGuideDialogActivity.class);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginActivity.class.getName());
        super.onStart();
        // Runs on each start, after super, so the content view already exists.
        this.addMenuButton();
        NBSFragmentSession.fragmentStartEnd(LoginActivity.class.getName(),"com.galvonex.account.login.activity.LoginActivity");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Window focus is lost when, for example, a dialog or another activity such as the
        // agreement guide covers the window.
        if (loginFragment != null) {
            loginFragment.onVisibilityChanged(hasFocus);
        }
    }


    /**
     * This override and the other lifecycle overrides bracket the base call with the
     * instrumentation agent's begin and end calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,LoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginActivity.class.getName());
        super.onStop();
    }
}
