/*
 * Binds colleagues to list rows with an avatar, name, job title, part-time marker, optional right
 * icon, a hint shown until hasOpened() is true and, when isNeedAlphabet is set, a letter header.
 * The three display flags are fixed at construction, and setDataSet only swaps the list. getView
 * reuses the PersonDetailHolder stored in the row tag, and setPersonDetailItem rewrites each of
 * these views on every bind, so recycled rows carry nothing over. The exception is the letter
 * header, which is left untouched when isNeedAlphabet is off.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 同事Adapter
 */
public class XTColleagueAdapter extends BaseAdapter {

    private List<PersonDetail> mPersonDetails;
    private Context mContext;
    private final int ROUNDRADIX = 10;

    private boolean isShowDepartment = false;
    private boolean isNeedAlphabet = false;//是否需要显示字母（默认为不显示）
    private boolean isShowRightIcon = false;

    public XTColleagueAdapter(Context context, List<PersonDetail> personDetails, boolean isShowDepartment,
                              boolean isNeedAlphabet, boolean isShowRightIcon) {
        mContext = context;
        mPersonDetails = personDetails;
        this.isShowDepartment = isShowDepartment;
        this.isNeedAlphabet = isNeedAlphabet;
        this.isShowRightIcon = isShowRightIcon;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
     */
    public void setDataSet(List<PersonDetail> personDetails) {
        mPersonDetails = personDetails;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and can index
        // mPortalModel-free mPersonDetails without a check.
        return mPersonDetails != null ? mPersonDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPersonDetails != null ? mPersonDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PersonDetail personDetail = mPersonDetails.get(position);
        PersonDetailHolder personDetailHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item, null);
            personDetailHolder = new PersonDetailHolder(convertView);
            convertView.setTag(personDetailHolder);
        } else {
            personDetailHolder = (PersonDetailHolder) convertView.getTag();
        }

        setPersonDetailItem(personDetailHolder, personDetail, position);

        return convertView;
    }

    private void setPersonDetailItem(PersonDetailHolder personDetailHolder, PersonDetail personDetail, int position) {


        final String name = personDetail.name;
        // The department field shows jobTitle.
        final String department = personDetail.jobTitle;

        // Asks getResizeUrl for a resized photo URL with argument 180, and shows the default user
        // picture as the placeholder.
        String url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
        ImageLoaderUtils.displayImage(url, personDetailHolder.memberHolder.avatar, R.drawable.common_img_userpic_normal);

        if (personDetail.isPartTimeJob) {
            personDetailHolder.partTimeJob.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
            personDetailHolder.partTimeJob.setVisibility(View.INVISIBLE);
        }
        // The flag sets visibility first, and the empty-title check below can then hide the field
        // even when the flag is on, so this order matters.
        if (isShowDepartment) {
            personDetailHolder.memberHolder.tvDepartment.setVisibility(View.VISIBLE);
        } else {
            personDetailHolder.memberHolder.tvDepartment.setVisibility(View.GONE);
        }

        if (isNeedAlphabet) {
            personDetailHolder.title.setVisibility(View.VISIBLE);
            personDetailHolder.title.setText(personDetail.stort);
            personDetailHolder.titleLayout.setVisibility(View.VISIBLE);

            // Overrides the VISIBLE set just above: the header always shows on the first row and,
            // on later rows, only when isFirstAlphabet is true.
            if (position == 0) {
                personDetailHolder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                personDetailHolder.titleLayout.setVisibility(personDetail.isFirstAlphabet ? View.VISIBLE : View.GONE);
            }

        }

        if (isShowRightIcon) {
            personDetailHolder.memberHolder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            personDetailHolder.memberHolder.rightIcon.setVisibility(View.GONE);
        }
        // The literal string "null" is treated like a missing name and shown as empty; present
        // names are trimmed.
        if (StringUtils.hasText(name) && !"null".equals(name)) {
            personDetailHolder.memberHolder.tvName.setText(name.trim());
        } else {
            personDetailHolder.memberHolder.tvName.setText("");
        }
        if (StringUtils.hasText(department) && !"null".equals(department)) {
            personDetailHolder.memberHolder.tvDepartment.setText(department.trim());
        } else {
            personDetailHolder.memberHolder.tvDepartment.setText("");
            personDetailHolder.memberHolder.tvDepartment.setVisibility(View.GONE);
        }
        // The hint shows only for people whose hasOpened() returns false.
        personDetailHolder.memberHolder.openedHintIcon.setVisibility(personDetail.hasOpened() ? View.GONE : View.VISIBLE);
    }

    private class PersonDetailHolder {
        LinearLayout titleLayout;
        TextView title;
        TextView partTimeJob;//兼职标识
        CommonMemberHolder memberHolder;

        /**
         * Looks up each view once per inflated row. memberHolder supplies the avatar, name,
         * department, right icon and opened hint from the same row view.
         */
        public PersonDetailHolder(View convertView) {

            titleLayout = (LinearLayout) convertView
                    .findViewById(R.id.titleLayout);
            title = (TextView) convertView.findViewById(R.id.title);

            partTimeJob = (TextView) convertView.findViewById(R.id.partTimeJob);
            memberHolder = new CommonMemberHolder(convertView);
        }
    }
}
