package com.gardatia.sandbox.controller.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps an intent from an app in the sandbox can go to (its share targets), leaving out
 * the app itself, and launches the one chosen.
 */
public class ShareTargetFinder {

    /** One app the intent can go to. */
    public static class ShareTarget {
        public final ResolveInfo resolveInfo;
        public final Intent intent;
        public final CharSequence label;
        public final CharSequence summary;
        public Drawable icon;

        public ShareTarget(ResolveInfo resolveInfo, Intent intent, CharSequence label, CharSequence summary) {
            this.resolveInfo = resolveInfo;
            this.intent = intent;
            this.label = label;
            this.summary = summary;
        }
    }

    private Context context;

    private Intent intent;

    private List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

    private List<ShareTarget> targets;

    private Intent result;

    /** Looks up the activities for the intent, leaving out sourcePackage; type, if given, replaces the intent's. */
    public void query(Context context, String sourcePackage, String type, Intent intent) {
        this.context = context;
        this.intent = new Intent(intent);
        if (type != null) {
            this.intent.setDataAndType(this.intent.getData(), type);
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> all = pm.queryIntentActivities(this.intent, 0);
        resolveInfos = new ArrayList<ResolveInfo>();
        targets = new ArrayList<ShareTarget>();
        if (all == null) {
            return;
        }
        for (ResolveInfo info : all) {
            if (info.activityInfo == null || info.activityInfo.packageName.equals(sourcePackage)) {
                continue;
            }
            resolveInfos.add(info);
            Intent target = new Intent(this.intent);
            target.setComponent(getComponentName(info));
            CharSequence label = info.loadLabel(pm);
            CharSequence appLabel = info.activityInfo.applicationInfo == null ? null
                    : info.activityInfo.applicationInfo.loadLabel(pm);
            targets.add(new ShareTarget(info, target, label,
                    appLabel == null || appLabel.toString().equals(String.valueOf(label)) ? null : appLabel));
        }
    }

    /**
     * Finds the targets of the intent for an app's action: 0 and the target's intent as the
     * result when there is exactly one, 100 and the intent unchanged when there are several (the
     * user chooses), -1 when there is none.
     */
    public int find(Context context, String sourcePackage, String action, Intent intent) {
        query(context, sourcePackage, null, intent);
        if (targets.isEmpty()) {
            result = intent;
            return -1;
        }
        if (targets.size() == 1) {
            result = targets.get(0).intent;
            return 0;
        }
        result = intent;
        return 100;
    }

    public Intent getResult() {
        return result;
    }

    public List<ShareTarget> getTargets() {
        return targets;
    }

    public List<ResolveInfo> getResolveInfos() {
        return resolveInfos;
    }

    public ComponentName getComponentName(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Starts the queried intent at the component; with none, the system lets the user choose. */
    public void launch(ComponentName component) {
        if (context == null || intent == null) {
            return;
        }
        Intent launch = new Intent(intent);
        launch.setComponent(component);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(component == null ? Intent.createChooser(launch, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : launch);
    }
}
