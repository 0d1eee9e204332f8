/*
 * Keeps one lazily created instance. refreshContacts submits a task to TaskManager.execute with a
 * null state object.
 */
package com.galvonex.contact.extperson;

import com.melvenix.android.network.exception.AbsException;
import e.k.a.task.TaskManager;

public class ContactRefresher {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ContactRefresher instance;

    private ContactRefresher(){}

    public static ContactRefresher getInstance(){
        if (instance == null){
            synchronized (ContactRefresher.class){
                instance = new ContactRefresher();
            }
        }
        return instance;
    }

    public void refreshContacts(){
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object state, AbsException exp) {

            }

            @Override
            public void doInBackground(Object state) throws AbsException {

            }

            @Override
            public void onSuccess(Object state) {

            }
        });
    }
}
