/*
 * Binds PersonItem rows in a member list. Each row shows the name, the job title or a placeholder,
 * an external-contact badge, and an avatar loaded at size 180 with the application context. The
 * constructor ignores the activity and the click listener, so this holder sets no click handling.
 * Every bind hides the right arrow and shows the divider before the item type is checked.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.PersonItem;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class RemindVoiceItemHolder extends BaseRecyclerItemHolder {

    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;
    private View divider;

    public RemindVoiceItemHolder(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_member_item, parent, false));
    }

    @Override
    public void bindViews(View itemView) {
        listItem = itemView.findViewById(R.id.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
        divider = itemView.findViewById(R.id.iv_listview_divider);
    }

    @Override
    public void bindData(List<ListItem> items, int position) {
        // Runs before the PersonItem check, so even rows with other item types get these settings.
        contactHolder.setRightArrowVisibility(View.GONE);
        setDividerVisible(true,false);
        ListItem item = items.get(position);
        if (!(item instanceof PersonItem)) return;
        PersonDetail person = ((PersonItem) item).getPerson();
        contactHolder.setFirstLineTextOrBlank(person.name);
        // A null or empty job title is replaced by the "undefined job title" string.
        contactHolder.setSecondLineTextOrBlank(TextUtils.isEmpty(person.jobTitle) ? AppUtils.getString2(R.string.colleague_jobtitle_undefine) : person.jobTitle);
        contactHolder.setOutsideFriendsIconVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
        // Appends a size spec of 180 to the photo URL before loading it.
        String photo = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
        // The avatar is loaded with the application context, not the activity.
        ImageLoaderUtils.loadPeopleAvatar(MelvenixApplication.getAppContext(), photo, contactHolder.getAvatar());
    }

    /**
     * Only visible decides the divider's state; isScrolling is ignored, and the call does nothing
     * when the layout has no divider.
     */
    public void setDividerVisible(boolean visible,boolean isScrolling){
        if(divider==null)return;
        divider.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
