/*
 * Abstract hooks the check-in screen calls to show and hide progress, clean up and process a
 * returned Sign; a false handleSignResult triggers the caller's success toast.
 */
package com.galvonex.checkin.viewholder;

import com.galvonex.checkin.domain.Sign;

public abstract class SignActionHandler {
    public abstract boolean handleSignResult(Sign sign);

    public abstract void release();

    public abstract void hideProgress();

    public abstract void showProgress(int message, boolean cancelable, ProgressCallback callback);

    public interface ProgressCallback {
    }

}
