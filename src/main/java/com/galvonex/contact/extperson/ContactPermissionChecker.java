/*
 * Decides whether the device's contacts can be used. Without the READ_CONTACTS permission, the
 * callback gets onDenied at once. With it, the phone-number count from ContactRepository is read
 * on a TaskManager background task, and onGranted follows only if that count is above zero. A
 * count of zero or a failed task also ends in onDenied.
 */
package com.galvonex.contact.extperson;

import android.Manifest;
import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactRepository;
import e.k.a.task.TaskManager;
import permission.helper.PermissionHelper;

public class ContactPermissionChecker {

    public interface ContactPermissionCallback{
        void onDenied();
        void onGranted();
    }

    private Context context;
    private ContactPermissionCallback callback;

    public ContactPermissionChecker(Context context, ContactPermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 通讯录读取权限授予后查询通讯录数量
     */
    private void queryContactCount(){
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Written by doInBackground and read later in onSuccess. It stays 0 if the background
            // read never assigns it.
            int count = 0;

            @Override
            public void onError(Object state, AbsException exp) {
                callback.onDenied();
            }

            @Override
            public void doInBackground(Object state) throws AbsException {
                count = ContactRepository.getInstance(context).getPhoneNumberCount();
            }

            @Override
            public void onSuccess(Object state) {
                if (count > 0) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        });

    }

    public void checkPermission(){
        if (PermissionHelper.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            queryContactCount();
        } else {
            callback.onDenied();
        }
    }

}
