package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InAppNotificationDialogRequest;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices the server pushes ("notice_dialog"): fetched on push, then shown one at a time as a
 * dialog over the resumed activity, and taken down when that activity pauses. A notice the user
 * closed is not shown again.
 */
public final class InAppNotificationManager {

    private static InAppNotificationManager instance;

    private final List<InAppNotificationDialogRequest.Resp> pending = new ArrayList<>();
    private AlertDialog dialog;
    private Activity dialogActivity;

    private InAppNotificationManager() {
    }

    public static synchronized InAppNotificationManager getInstance() {
        if (instance == null) {
            instance = new InAppNotificationManager();
        }
        return instance;
    }

    public void fetchNotifications(long updateTime) {
        NetworkManager.getInstance().submitRequest(new InAppNotificationDialogRequest(updateTime,
                new Response.Callback2<List<InAppNotificationDialogRequest.Resp>>() {
                    @Override
                    protected void onError(NetworkException error) {
                    }

                    @Override
                    protected void onSuccess(List<InAppNotificationDialogRequest.Resp> response) {
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        synchronized (pending) {
                            pending.addAll(response);
                        }
                        Activity current = MelvenixApplication.getInstance2().getCurrentActivity();
                        if (current != null) {
                            show(current);
                        }
                    }
                }));
    }

    public void show(final Activity activity) {
        if (activity == null || activity.isFinishing() || dialog != null) {
            return;
        }
        final InAppNotificationDialogRequest.Resp notice;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            notice = pending.get(0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(notice.title)
                .setMessage(notice.content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dialog = null;
                        dialogActivity = null;
                    }
                });
        final InAppNotificationDialogRequest.Resp.Button button =
                notice.buttons != null && !notice.buttons.isEmpty() ? notice.buttons.get(0) : notice.topButton;
        if (button != null && !TextUtils.isEmpty(button.name)) {
            builder.setPositiveButton(button.name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(notice);
                    if (!TextUtils.isEmpty(button.url)) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.url)));
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    close(notice);
                }
            });
        }
        dialogActivity = activity;
        dialog = builder.show();
    }

    private void close(InAppNotificationDialogRequest.Resp notice) {
        synchronized (pending) {
            pending.remove(notice);
        }
    }

    /**
     * Takes the dialog down from a pausing activity; the notice stays pending for the next one.
     */
    public void removeView(Activity activity) {
        if (dialog != null && activity == dialogActivity) {
            AlertDialog d = dialog;
            dialog = null;
            dialogActivity = null;
            d.dismiss();
        }
    }
}
