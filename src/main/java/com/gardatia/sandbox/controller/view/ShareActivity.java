/*
 * Shows a chooser of share targets for an intent passed in through extras, or skips the list when
 * the choice is already settled. onCreate either hands dialog-type requests to ShareDialogHelper
 * or runs initViews, loadShareTargets and bindItemClickListener in that order, since loading fills
 * the listView that initViews creates. A single target is launched directly, while several fill a
 * ShareAdapter whose rows load their icons on a background executor and refresh the adapter when
 * each one is ready. A tapped target's intent goes over a binder found for the caller's package
 * and pid, or is started locally when none is found. The show type kept in state decides whether
 * pausing or a key press closes the screen.
 */
package com.gardatia.sandbox.controller.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.control.ShareTargetFinder;
import com.gardatia.sandbox.controller.ipc.BinderProvider;
import com.gardatia.sandbox.controller.model.IntentRouter;
import com.gardatia.sandbox.controller.model.ShareDialogHelper;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.R;
import com.gardatia.wrapper.binder.BinderUtils;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The activity is the list's own item-click listener; the adapter field is only assigned when two
 * or more targets exist, and onItemClick reads it.
 */
@NBSInstrumented
public class ShareActivity extends SandboxBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;

    private ListView listView;

    private ShareAdapter adapter;

    /**
     * Set in loadShareTargets before the adapter exists, so it is ready when loadAppIcon runs on
     * icon-loading threads.
     */
    private PackageManager packageManager;

    /**
     * Taken from the "a2uh5pkg" extra, falling back to "a2upkg" when that is empty; used both for
     * the target query and for the binder lookup in dispatchShare.
     */
    private String targetPackage;

    /**
     * From the "a2upid" extra, defaulting to 0; paired with targetPackage to find the binder.
     */
    private int pid;
    /**
     * Show type from ShareDialogHelper; it stays 0 if onCreate fails before assigning it, and any
     * value <= 0 makes onPause and onKeyDown close the screen.
     */
    private int state = 0;

    /**
     * Must run before loadShareTargets, because that method sets the adapter on the listView
     * assigned here.
     */
    private void initViews() throws Throwable {
        ShareLayout shareLayout = new ShareLayout(this);
        setContentView(shareLayout);
        shareLayout.getTitle();
        listView = shareLayout.getListView();
        View finishBtn = shareLayout.getCancel();
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel only closes the screen; nothing is dispatched.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Maps type codes 1 to 8 to a string resource and formats it into the noApplications_share
     * template. For example, type 6 puts the camera_name_6 text into the template. Type 9 shows
     * its own message instead, and any other code, including the default 0, shows no toast.
     */
    private void showToastForType(int type) {
        String sandboxName = "";
        int toastId = -1;
        switch (type) {
            case 1:
                toastId = R.string.record_name_1;
                sandboxName = resolveString(toastId);
                break;
            case 2:
                toastId = R.string.sms_name_2;
                sandboxName = resolveString(toastId);
                break;
            case 3:
                toastId = R.string.call_name_3;
                sandboxName = resolveString(toastId);
                break;
            case 4:
                toastId = R.string.print_name_4;
                sandboxName = resolveString(toastId);
                break;
            case 5:
                toastId = R.string.bluetooth_name_5;
                sandboxName = resolveString(toastId);
                break;
            case 6:
                toastId = R.string.camera_name_6;
                sandboxName = resolveString(toastId);
                break;
            case 7:
                toastId = R.string.mobile_network_name_7;
                sandboxName = resolveString(toastId);
                break;
            case 8: {
                toastId = R.string.forbidden_external_sd_8;
                sandboxName = resolveString(toastId);
            }
            break;
            case 9: {
                // Returns early so the shared template formatting below is skipped for this type.
                String msg = resolveString(R.string.forbidden_qfav_roo_9);
                ToastUtil.showToast(this, msg);
                return;
            }
            default:
                break;
        }
        // An empty name means the type was not one of 1 to 8, so no toast is shown.
        if (!TextUtils.isEmpty(sandboxName)) {
            String msg = String.format(resolveString(R.string.noApplications_share), sandboxName);
            ToastUtil.showToast(this, msg);
        }
    }

    private String resolveString(int id) {
        return this.getResources().getString(id);
    }

    /**
     * Reads every input from the launching intent. If the caller sent no extras, args is null and
     * the parcelable lookup throws; onCreate's catch then shows the fallback toast and finishes.
     */
    private void loadShareTargets() throws Throwable {
        packageManager = getPackageManager();
        Intent caller = getIntent();
        Bundle args = caller.getExtras();
        Intent intent = args.getParcelable("a2uintent");

        targetPackage = caller.getStringExtra("a2uh5pkg");
        if (TextUtils.isEmpty(targetPackage)) {
            targetPackage = caller.getStringExtra("a2upkg");
        }
        pid = caller.getIntExtra("a2upid", 0);
        int toast = caller.getIntExtra("a2utoast", 0);

        // For a settings action no list is built; only the toast chosen by the "a2utoast" extra is
        // shown before closing.
        if (IntentRouter.isSettingsAction(caller.getAction())) {
            showToastForType(toast);
            finish();
            return;
        }

        ShareTargetFinder finder = new ShareTargetFinder();
        finder.query(getApplicationContext(), targetPackage, null, intent);

        List<ShareTargetFinder.ShareTarget> targets = finder.getTargets();
        // A null result closes the screen without any message.
        if (targets == null) {
            finish();
            return;
        }
        // With no share targets but some resolved activities, exactly one match passes its
        // component to launch, and several pass null. Either way the screen closes afterwards.
        if (targets.size() == 0) {
            List<ResolveInfo> resolveInfos = finder.getResolveInfos();
            if (resolveInfos.size() > 0) {
                ComponentName component = null;
                if (resolveInfos.size() == 1) {
                    component = finder.getComponentName(resolveInfos.get(0));
                }
                finder.launch(component);
            }
            finish();
            return;
        }
        // A single target is started through launchIntentAndFinish, not dispatchShare, so no
        // binder is tried and the "a2upkg"/"a2upid" extras are not copied onto it.
        if (targets.size() == 1) {
            // No need to display when there's only one target.
            launchIntentAndFinish(targets.get(0).intent);
        } else {
            adapter = new ShareAdapter(targets);
            listView.setAdapter(adapter);
        }
    }

    /**
     * A failed start is only printed; finish runs either way, so the chooser never stays open
     * after a launch attempt.
     */
    private void launchIntentAndFinish(Intent intent) {
        try {
            startActivity(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        finish();
    }

    private void bindItemClickListener() throws Throwable {
        listView.setOnItemClickListener(this);
    }

    /**
     * Tries three icon sources in order: ri.icon from the resolvePackageName's resources, then
     * getIconResource() from the activity's own package, then the PackageManager's loadIcon. A
     * missing package or a null drawable drops through to the next source. This runs on the
     * background executor through IconLoadTask.
     */
    Drawable loadAppIcon(ResolveInfo ri) {
        try {
            if (ri.resolvePackageName != null && ri.icon != 0) {
                Drawable icon = loadDrawable(
                        packageManager.getResourcesForApplication(ri.resolvePackageName),
                        ri.icon);
                if (icon != null) {
                    return icon;
                }
            }
            final int iconRes = ri.getIconResource();
            if (iconRes != 0) {
                Drawable icon = loadDrawable(
                        packageManager.getResourcesForApplication(ri.activityInfo.packageName),
                        iconRes);
                if (icon != null) {
                    return icon;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ri.loadIcon(packageManager);
    }

    /**
     * Returns null instead of throwing when the id is not in those resources, which lets
     * loadAppIcon fall through to its next source.
     */
    Drawable loadDrawable(Resources res, int resId) {
        Drawable dr = null;
        try {
            dr = res.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
        }
        return dr;
    }


    /**
     * Runs with a one-element ShareTarget array. doInBackground stores the loaded icon on the
     * target off the main thread, and onPostExecute then refreshes the adapter on the main thread.
     */
    class IconLoadTask extends AsyncTask {

        protected ShareTargetFinder.ShareTarget loadIcon(ShareTargetFinder.ShareTarget... targets) {
            ShareTargetFinder.ShareTarget target = targets[0];
            // Skips the load when another task has already filled the icon for this target.
            if (target.icon == null) {
                target.icon = loadAppIcon(target.resolveInfo);
            }
            return target;
        }

        protected void onIconLoaded(ShareTargetFinder.ShareTarget result) {
            // Rebinding picks up the cached target.icon, and because the icon is now set, bindView
            // starts no further task for that target.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadIcon((ShareTargetFinder.ShareTarget[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onIconLoaded((ShareTargetFinder.ShareTarget) result);
        }
    }

    /**
     * Wraps the target list without changing it; item ids are just positions.
     */
    public final class ShareAdapter extends BaseAdapter {
        final List<ShareTargetFinder.ShareTarget> items;

        public ShareAdapter(List<ShareTargetFinder.ShareTarget> items) {
            this.items = items;
        }

        /**
         * Binds one row through its ViewHolder2 tag. The subtitle is hidden when the summary is
         * empty, and the icon is handled in three cases: load it, hide it, or show the cached one.
         */
        private void bindView(View view, ShareTargetFinder.ShareTarget target) {
            ViewHolder2 holder = (ViewHolder2) view.getTag();
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(target.label);
            if (TextUtils.isEmpty(target.summary)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(target.summary);
            }

            final ImageView iconView = holder.iconView;
            iconView.setVisibility(View.VISIBLE);
            // With a resolveInfo but no cached icon, loading moves to the scheduler's executor;
            // the row is drawn again when the task calls notifyDataSetChanged.
            if (target.resolveInfo != null && target.icon == null) {
                final IconLoadTask task = new IconLoadTask();
                Executor executor = Scheduler.getDefault().getExecutors();
                task.executeOnExecutor(executor, new ShareTargetFinder.ShareTarget[]{target});
            } else if (target.resolveInfo == null) {
                // Hide the icon placeholder.
                iconView.setVisibility(View.INVISIBLE);
            }
            // Set only when an icon exists, which is either a cached one or one already filled in
            // by a finished task.
            Drawable icon = target.icon;
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        }

        public ShareTargetFinder.ShareTarget getItemAt(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return getItemAt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * New rows get a ShareItemView with a holder in its tag; recycled rows reuse that holder,
         * so bindView can always cast the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = new ShareItemView(ShareActivity.this);
                view.setTag(new ViewHolder2(view));
            } else {
                view = convertView;
            }
            bindView(view, getItemAt(position));
            return view;
        }
    }

    /**
     * Finds the row's children by fixed view ids, so these numbers have to match the ids the row
     * view gives its title, subtitle and icon.
     */
    private static class ViewHolder2 {
        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView iconView;

        public ViewHolder2(View view) {
            this.titleView = (TextView)view.findViewById(2);
            this.subtitleView = (TextView)view.findViewById(3);
            this.iconView = (ImageView)view.findViewById(1);
        }
    }

    /**
     * Looks up a binder for targetPackage and pid. If one is found, the intent is sent through it
     * under "bdk_share" and nothing is started here; otherwise it is started locally and the
     * screen closes. Exceptions are printed, and onItemClick finishes afterwards regardless.
     */
    public void dispatchShare(Intent intent) {
        try {
            IBinder binder = BinderProvider.getBinder(targetPackage, pid);
            if (binder != null) {
                BinderUtils.transportIntent(binder, "bdk_share", intent);
            } else {
                launchIntentAndFinish(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareActivity.class.getName());
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Intent intent = getIntent();

            // The show type chooses the path: dialog request codes go to ShareDialogHelper, and
            // every other value builds the list.
            state = ShareDialogHelper.getShowType(intent);
            if (ShareDialogHelper.isDialogRequestCode(state)) {
                ShareDialogHelper.handleDialogRequest(this, intent, this, state);
            } else {
                initViews();
                loadShareTargets();
                bindItemClickListener();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any failure during setup shows the noApplications template filled with
            // noApplications_def, then closes.
            ToastUtil.showToast(this, String.format(this.getResources().getString(R.string.noApplications), this.getResources().getString(R.string.noApplications_def)));
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // adapter is non-null here because list rows only exist after the adapter was set for two
        // or more targets.
        ShareTargetFinder.ShareTarget target = adapter.getItemAt(position);

        // Copies the caller's raw "a2upkg" extra, not the "a2uh5pkg" value that targetPackage may
        // hold.
        target.intent.putExtra("a2upkg", getIntent().getStringExtra("a2upkg"));
        target.intent.putExtra("a2upid", getIntent().getIntExtra("a2upid", 0));

        dispatchShare(target.intent);

        // Closes after dispatch whether the binder path, the local start or neither succeeded.
        finish();
        NBSActionInstrumentation.onItemClickExit();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareActivity.class.getName());
        // With a non-positive show type, any key closes the screen; the key is still passed to the
        // superclass.
        if (state <= 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes it when state <= 0; positive show types keep it alive across a
        // pause.
        if (state <= 0) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareActivity.class.getName());
        super.onStop();
    }
}
