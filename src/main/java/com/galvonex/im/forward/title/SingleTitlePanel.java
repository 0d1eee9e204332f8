/*
 * Title panel for one forward target or a list of persons, showing an avatar, a name line and a
 * participant count. bindItem resolves a ForwardTarget through ForwardTargetResolver and shows the
 * result as a group or a person. bindPersons shows a single person directly, or joins several
 * names with commas under a placeholder group icon. For multi-person groups, the participant count
 * is loaded through RxHelper and written to the count view when it arrives. inflate must run
 * before any bind method, because every bind writes to the views it looks up.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.ForwardTargetResolver;
import com.galvonex.im.forward.api.TitlePanelView;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SingleTitlePanel implements TitlePanelView {
    private TextView nameView;
    private TextView countView;
    private ImageView groupIcon;

    @Override
    public void inflate(Context context, FrameLayout container) {

        View layoutView = LayoutInflater.from(context).inflate(R.layout.forward_single_title, container, true);
        groupIcon = layoutView.findViewById(R.id.group_icon);
        nameView = layoutView.findViewById(R.id.group_name);
        countView = layoutView.findViewById(R.id.group_participant_count);
    }

    @Override
    public void bindItems(Context context, List<ForwardTarget> group) {
    }

    @Override
    public void bindPersons(Context context, List<PersonDetail> persons) {
        // A null or empty list leaves all three views as they were.
        if (persons == null || persons.size() == 0) {
            return;
        }

        if (persons.size() == 1) {
            PersonDetail person = persons.get(0);
            showPerson(context, person);
        } else {
            // Builds a comma list that skips null persons and empty names. For example, persons A,
            // null, an empty name and B give "A,B".
            String names = "";
            for (PersonDetail person : persons) {
                if (person == null) {
                    continue;
                }
                if (TextUtils.isEmpty(person.name)) {
                    continue;
                }
                if (TextUtils.isEmpty(names)) {
                    names = person.name;
                } else {
                    names += ("," + person.name);
                }
            }
            // 显示默认群头像，不用加载
            groupIcon.setImageResource(R.drawable.message_tip_group_placeholder);

            nameView.setText(names);
            if (persons.size() == 1) {
                countView.setText("");
            } else {
                // The count is persons.size() and includes the entries skipped above. Four persons
                // with one null still show a count of four.
                countView.setText(String.format(AppHelper.getString3(R.string.forward_title_count),
                        persons.size()));
            }
        }
    }

    @Override
    public void bindItem(Context context, ForwardTarget item) {
        ForwardTarget resolve = ForwardTargetResolver.resolve(item);
        // A result that is neither a Group nor a PersonDetail, null included, leaves the views
        // unchanged.
        if (resolve instanceof Group) {
            showGroup(context, (Group) resolve);
        } else if (resolve instanceof PersonDetail) {
            showPerson(context, (PersonDetail) resolve);
        }
    }

    public void showGroup(final Context context, final Group group) {
        if (group == null) {
            return;
        }

        ImageLoaderUtils.loadCircleAvatar(context, group.headerUrl, groupIcon, R.drawable.common_img_people);

        // An empty group name keeps whatever name was shown before.
        if (!TextUtils.isEmpty(group.groupName)) {
            nameView.setText(group.groupName);
        }

        // A single group clears the count. Group types other than single or multi leave the count
        // text unchanged.
        if (group.groupType == Group.SINGLE_GROUP) {
            countView.setText("");
        } else if (group.groupType == Group.MULTI_GROUP) {
            // participant count is loaded in the background; the count shown includes the current user
            RxHelper.subscribe(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    // If paticipantIds is still null after loading, nothing is emitted and the
                    // count view keeps its previous text.
                    GroupCacheItem.loadPaticipant(group);
                    List<String> paticipantIds = group.paticipantIds;
                    if (paticipantIds != null) {
                        emitter.onNext(paticipantIds.size());
                    }
                    emitter.onComplete();
                }
            }, new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    // Adds one to the emitted size: five participant ids display as six.
                    countView.setText(String.format(context.getString(R.string.forward_title_count), integer + 1));
                }
            });
        }
    }

    public void showPerson(Context context, final PersonDetail person) {
        if (person == null) {
            return;
        }
        // Only the avatar and the name are set. The count view keeps its previous text, including
        // any count left from an earlier group.
        ImageLoaderUtils.loadCircleAvatar(context, person.photoUrl, groupIcon, R.drawable.common_img_people);
        if (!TextUtils.isEmpty(person.name)) {
            nameView.setText(person.name);
        }
    }
}
