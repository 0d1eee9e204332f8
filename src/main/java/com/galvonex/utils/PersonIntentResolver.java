/*
 * Works out which person a profile screen should show, using either a given id or the id parameter
 * of the intent's URI, and looks that id up in PersonCacheDao2 on a background task. resolve()
 * runs the lookup, which rewrites the person and personId fields. On success those fields are
 * passed to the callback's onResolved; on error the callback gets onFailed(null). The fields are
 * the state shared between the background step and the result step.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;

/**
 * 解析跳转页面的person的intent
 */
public class PersonIntentResolver {
    private PersonDetail person;
    private String personId;
    private Context context;
    private Intent intent;
    private PersonResolveCallback callback;

    public PersonIntentResolver(Context context, String personId, Intent intent,
                                PersonResolveCallback callback) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.callback = callback;
    }

    /**
     * Runs only when no personId was given. With no signed-in person ids, it opens StartActivity
     * and finishes instead. An external friend found by the web user id keeps the URI id as
     * personId. Otherwise the internal match's id is used, and with no match the raw URI id is
     * kept with a null person.
     */
    private void resolveFromIntent(Intent intent) {
        // 从intent的uri中解析id
        if (intent != null && TextFormatUtil.isEmpty(personId)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String uriId = SchemeRouter.getUriParam(uri, "id");
            if (!TextFormatUtil.isEmpty(uriId)) {
                if (!AccountUtils.hasLoginPersonIds()) {
                    ActivityIntentTools.startActivityAndFinish(
                            context, StartActivity.class);
                    return;
                }
                // 判断当前B_id 是否带有ext后缀， 如果有则解析出原B_id
                String wbUserId = uriId;
                // Strips only the trailing suffix: lastIndexOf finds the last occurrence, which
                // endsWith has just confirmed sits at the end.
                if (uriId.endsWith(AppConfig.extSuffix)) {
                    wbUserId = uriId.substring(0, uriId.lastIndexOf(AppConfig.extSuffix));
                }
                // 用b_id 作为key找到对象，
                PersonDetail extPerson = PersonCacheDao2.getInstance().findByWbUserId(wbUserId, true);
                if (extPerson != null && extPerson.isExtFriend()) {
                    personId = uriId;
                    person = extPerson;
                } else {
                    // 对象是内部联系人，则用户_id 作为personId传入
                    person = PersonCacheDao2.getInstance().findByWbUserId(wbUserId, false);
                    if (person != null) {
                        personId = person.id;
                    } else {
                        person = null;
                        personId = uriId;
                    }
                }
            }
        }
    }

    public void resolve() {
        TaskManager.execute(null, new TaskCallback<Object>() {

            @Override
            public void onError(Object t, AbsException e) {
                callback.onFailed(null);
            }

            @Override
            public void doInBackground(Object t) throws AbsException {
                if (!StringUtils2.isEmpty(personId)) {
                    // isExt is never changed, so the first lookups below always pass false and
                    // only the fallback passes true.
                    boolean isExt = false;
                    // A suffixed id is looked up by its web user id, first with false and then
                    // with true. Only an activated match replaces person and personId. With no
                    // match, person stays null and the suffixed id is reported as is.
                    if (personId.endsWith(AppConfig.extSuffix)) {
                        // 从cache 里查询仅仅wbUserId对象
                        String wbUserId = personId.substring(0, personId.lastIndexOf(AppConfig.extSuffix));
                        PersonDetail detail = PersonCacheDao2.getInstance().findByWbUserId(wbUserId, isExt);
                        if (detail != null && detail.isAcitived()) {
                            person = detail;
                            personId = detail.id;
                        } else {
                            PersonDetail extDetail = PersonCacheDao2.getInstance().findByWbUserId(wbUserId, true);
                            if (extDetail != null && extDetail.isAcitived()) {
                                person = extDetail;
                                personId = extDetail.id;
                            }
                        }
                    } else {
                        // A plain id is tried as a person id first and then as a web user id. When
                        // neither matches, person stays null and the id passes through unchanged.
                        PersonDetail detail = PersonCacheDao2.getInstance().getByPersonId(personId);
                        if (detail != null) {
                            person = detail;
                            personId = person.id;
                        } else {
                            detail = PersonCacheDao2.getInstance().findByWbUserId(personId, isExt);
                            if (detail != null) {
                                person = detail;
                                personId = person.id;
                            }
                        }
                    }
                } else {
                    resolveFromIntent(intent);
                }
            }

            @Override
            public void onSuccess(Object t) {
                // person may be null here, in which case personId holds the unmatched input or
                // stays empty.
                callback.onResolved(person, personId);
            }

        });
    }

    public interface PersonResolveCallback {
        void onResolved(PersonDetail person, String personId);

        void onFailed(PersonDetail person);
    }
}
