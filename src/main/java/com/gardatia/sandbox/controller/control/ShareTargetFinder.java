package com.gardatia.sandbox.controller.control;

import java.util.List;

public class ShareTargetFinder {
    private List<ResolveInfo> resolveInfos;
    private Intent result;
    private List<ShareTargetFinder.ShareTarget> targets;

    public List<ResolveInfo> getResolveInfos() {
        return resolveInfos;
    }

    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos;
    }

    public Intent getResult() {
        return result;
    }

    public void setResult(Intent result) {
        this.result = result;
    }

    public List<ShareTargetFinder.ShareTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<ShareTargetFinder.ShareTarget> targets) {
        this.targets = targets;
    }
}
