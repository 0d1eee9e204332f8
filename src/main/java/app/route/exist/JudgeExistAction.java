/*
 * Answers whether a group with a given participant set already exists. On an io thread it reads
 * the participant ids from extras and builds a hash from them with joinSortedIds. It counts
 * matching records through XTMessageDataHelper. When any id ends with AppConfig.extSuffix, the
 * internal ids are first swapped for their cached persons' suffixed wbUserId. The result goes back
 * on the main thread through Router.notifyResultWithData, and missing input or any exception
 * reports false with null data.
 */
package app.route.exist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.FileNameUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JudgeExistAction implements RouteAction {
    @Override
    public void handle(Context context, String routeUrl, final String callbackId, final Bundle extras) {
        Observable.create(new ObservableOnSubscribe<ExistResult>() {
            @Override
            public void subscribe(ObservableEmitter<ExistResult> emitter) throws Exception {
                // Without extras or the participant key, an empty ExistResult is emitted; its null
                // ids make the consumer report false.
                if (extras != null && extras.containsKey("extra_participants")) {
                    List<String> participants = extras.getStringArrayList("extra_participants");

                    List<String> internalP = new ArrayList<>();
                    List<String> externalP = new ArrayList<>();
                    boolean hasExternal = false;
                    // Empty or null entries are skipped, so they reach neither list.
                    for (String participant : participants) {
                        if (TextUtils.isEmpty(participant)) {
                            continue;
                        }
                        if (participant.endsWith(AppConfig.extSuffix)) {
                            hasExternal = true;
                            externalP.add(participant);
                        } else {
                            internalP.add(participant);
                        }
                    }

                    // Only when an external id is present is the list rebuilt in place. It is
                    // cleared and then refilled with each cached person's wbUserId, suffixed if
                    // needed, plus the external ids. Internal ids with no cached record, or with
                    // an empty wbUserId, drop out of the hash.
                    if (hasExternal) {
                        List<PersonDetail> innerPs = PersonCacheDao2.getInstance().getByIdList(internalP);
                        participants.clear();
                        if (innerPs != null) {
                            for (PersonDetail person : innerPs) {
                                if (person != null && !TextUtils.isEmpty(person.wbUserId)) {
                                    // A wbUserId that already ends with the suffix is kept as is,
                                    // so the suffix is never added twice.
                                    participants.add(person.wbUserId.endsWith(AppConfig.extSuffix) ? person.wbUserId : person.wbUserId + AppConfig.extSuffix);
                                }
                            }
                        }
                        participants.addAll(externalP);
                    }

                    String ids = joinSortedIds(participants);
                    // An empty hash skips the database count and yields the empty result.
                    if (!TextUtils.isEmpty(ids)) {
                        // A count above zero means the set exists; hasExternal is passed along so
                        // the lookup can tell the two id forms apart.
                        int count = XTMessageDataHelper.countParticipantsMd5(hasExternal, ids);

                        ExistResult result = new ExistResult();
                        result.ids = ids;
                        result.exists = (count > 0);
                        result.hasExternal = hasExternal;

                        emitter.onNext(result);
                    } else {
                        emitter.onNext(new ExistResult());
                    }
                } else {
                    emitter.onNext(new ExistResult());
                }
                // Exactly one result is emitted before completion, so the consumer runs once per
                // handle call.
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExistResult>() {
                    @Override
                    public void accept(ExistResult result) throws Exception {
                        // A non-null ids marks a completed lookup, and the caller receives the
                        // hash and the external flag as a Pair.
                        if (result != null && result.ids != null) {
                            Router.notifyResultWithData(result.exists, callbackId, new Pair<>(result.ids, result.hasExternal));
                        } else {
                            Router.notifyResultWithData(false, callbackId, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown in subscribe, such as a null list, ends here and
                        // reports false with no data.
                        Router.notifyResultWithData(false, callbackId, null);
                    }
                });
    }

    /**
     * Sorts the given list in place, case-insensitively and with nulls first, then joins the ids
     * with no separator and hashes the result through FileNameUtils.hash. For example, ["b", "A"]
     * becomes ["A", "b"] and then "Ab", so input order never changes the hash.
     */
    public static String joinSortedIds(List<String> ids) {
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                return o1.compareToIgnoreCase(o2);
            }
        });
        // 28 characters per id is only the initial capacity; the builder grows for longer ids.
        StringBuilder builder = new StringBuilder(ids.size() * 28);
        for (String id : ids) {
            builder.append(id);
        }
        return FileNameUtils.hash(builder.toString());
    }


    /**
     * A new instance has exists false, ids null and hasExternal false; null ids is what callers
     * read as "no lookup done".
     */
    public static class ExistResult {
        public boolean exists;
        public String ids;
        public boolean hasExternal;
    }
}
