/*
 * Renders a shared business-card chat message: it binds a person's avatar, name, up to three
 * detail lines and a fixed footer, and hands the card to the supplied listener on click. bindCard
 * is the entry point. It parses the message entity, then fills the views from the local person
 * cache when a usable entry exists. Otherwise it shows placeholder values taken from the message
 * while it fetches the person remotely. The fetched result is written back to the cache and bound
 * only if the view still carries the same entity in its tag, since the holder may have been
 * rebound to another message in the meantime.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsReq;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.BusinessCardHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.chat.send.ClickGuard;
import app.util2.CallThrottle;

public class BusinessCardMsgHolder extends ContentHolder {

    private Activity activity;
    private View businessView;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * Fixed order is job, department, company. bindPersonDetail fills these slots in sequence from
     * a compacted list, so this order decides which slot shows which value.
     */
    List<TextView> infoViews = new ArrayList<>();
    private TextView footerView;

    private BusinessCardHandler.BusinessCardListener clickListener;

    public BusinessCardMsgHolder(Activity context, View convertView, BusinessCardHandler.BusinessCardListener clickListener) {
        super(convertView);
        activity = context;
        this.clickListener = clickListener;
        businessView = convertView.findViewById(R.id.business_view);
        avatarView = (ImageView) convertView.findViewById(R.id.person_icon);
        nameView = (TextView) convertView.findViewById(R.id.person_name);
        footerView = (TextView) convertView.findViewById(R.id.chatting_share_footer_text);

        infoViews.add((TextView) convertView.findViewById(R.id.person_job));
        infoViews.add((TextView) convertView.findViewById(R.id.person_dept));
        infoViews.add((TextView) convertView.findViewById(R.id.person_company));
    }

    /**
     * Relies on isValidText, so null, empty or the literal text "null" clears the view instead of
     * being shown.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (isValidText(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Returns without touching any view when personDetail is null, leaving whatever was bound
     * before.
     */
    private void bindPersonDetail(PersonDetail personDetail, final BusinessCardMsgEntity cardMsg) {
        if (personDetail == null) {
            return;
        }
        // 名称
        ImageLoaderUtils.loadCircleAvatar(activity, personDetail.photoUrl, avatarView, R.drawable.common_img_people);
        setTextOrEmpty(nameView, personDetail.name);
        //信息
        for (TextView tv : infoViews) {
            tv.setText("");
        }
        // Only valid values are kept, so they shift up into the first free slot. With no job
        // title, department "R&D" and company "X", the job view shows "R&D", the department view
        // shows "X" and the company view stays empty.
        List<String> detailStrs = new ArrayList<>();
        if (!TextUtils.isEmpty(personDetail.jobTitle) && isValidText(personDetail.jobTitle)) {
            detailStrs.add(personDetail.jobTitle);
        }
        if (!TextUtils.isEmpty(personDetail.department) && isValidText(personDetail.department)) {
            detailStrs.add(personDetail.department);
        }
        if (!TextUtils.isEmpty(personDetail.company_name) && isValidText(personDetail.company_name)) {
            detailStrs.add(personDetail.company_name);
        }
        for (int i = 0; i < detailStrs.size(); i++) {
            setTextOrEmpty(infoViews.get(i), detailStrs.get(i));
        }

        // footer
        footerView.setText(R.string.bussiness_share_footer);
    }

    /**
     * 不能为空，并且不能为 "null"
     */
    private boolean isValidText(String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "null")) {
            return true;
        }

        return false;
    }

    public void bindCard(final BusinessCardMsgEntity entity) {

        if (entity == null) {
            return;
        }
        // parseParam must run first because extUserId, title, content and thumbUrl are read below.
        // Without an extUserId nothing is bound, not even the click listener.
        entity.parseParam();
        if (TextUtils.isEmpty(entity.extUserId)) {
            return;
        }

        // The tag records which message the holder currently shows; both the click handler and the
        // async callback read it back.
        businessView.setTag(entity);
        businessView.setOnTouchListener(ClickGuard.touchListener);
        businessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is dropped when CallThrottle reports this view id as throttled.
                // Otherwise the tagged entity goes to the listener, if one was given.
                if (CallThrottle.isThrottled(v.getId())) return;
                if (clickListener != null) {
                    BusinessCardMsgEntity cardMsg = (BusinessCardMsgEntity) v.getTag();
                    clickListener.onCardClick(cardMsg);
                }
            }
        });

        // The cache is skipped when it has no entry. It is also skipped when the card belongs to
        // the current user and the cached entry has no company name, so that entry is refreshed
        // from the server.
        PersonDetail cacheDetail = PersonCacheDao2.getInstance().getByPersonId(entity.extUserId);
        if (cacheDetail == null
                || (Me.get().isCurrentMe(entity.extUserId) && TextUtils.isEmpty(cacheDetail.company_name))) {
            // Placeholder shown until the request returns. The message title stands in as the name
            // and its content as the department, which lands in the first detail slot because no
            // job title is set.
            PersonDetail defaultDetail = new PersonDetail();
            defaultDetail.name = entity.title;
            defaultDetail.department = entity.content;
            defaultDetail.photoUrl = entity.thumbUrl;
            bindPersonDetail(defaultDetail, entity);
            RxHelper.subscribe(new ObservableOnSubscribe<PersonDetail>() {
                @Override
                public void subscribe(ObservableEmitter<PersonDetail> emitter) throws Exception {
                    // 请求人员详情
                    PersonInfoResponse respInfo = new PersonInfoResponse();
                    // Asks for a single external id sent as a JSON array string, with needCrm set;
                    // for example, id u1 becomes ["u1"].
                    GetExtPersonsByExtIdsReq req = new GetExtPersonsByExtIdsReq();
                    req.needCrm = true;
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(entity.extUserId);
                    req.extids = jsonArray.toString();

                    HttpRemoter.send(req, respInfo);
                    // A failed response, an empty person list or an unparsable first entry
                    // completes the stream without emitting, so the placeholder stays on screen.
                    if (!respInfo.isOk()) {
                        emitter.onComplete();
                        return;
                    }
                    if (respInfo.personInfos == null || respInfo.personInfos.isEmpty()) {
                        emitter.onComplete();
                        return;
                    }
                    PersonDetail remotePerson = respInfo.personInfos.get(0).parserToPerson(null);
                    if (remotePerson == null) {
                        emitter.onComplete();
                        return;
                    }

                    // Writing to the cache first means the next bind of this card takes the cache
                    // branch without a new request.
                    PersonCacheDao2.getInstance().insertOrUpdate(remotePerson, true);
                    emitter.onNext(remotePerson);
                    emitter.onComplete();
                }
            }, new Consumer<PersonDetail>() {
                @Override
                public void accept(PersonDetail personDetail) throws Exception {
                    // Drops the result when the view has been rebound since the request started.
                    // The reference comparison matches only the same entity instance.
                    if (businessView.getTag() != entity) {
                        return;
                    }
                    bindPersonDetail(personDetail, entity);
                }
            });
        } else {
            bindPersonDetail(cacheDetail, entity);
        }
    }
}
