/*
 * Binds PersonData as the header card of an external contact's profile. onBindViewHolder fills the
 * photo, name, job title, department, company, auth mark, friend-status icon and gender icon from
 * the PersonDetail, and attaches a photo tap that opens a full-screen preview. With a null
 * PersonDetail nothing is bound. The context must be an Activity, because the preview is started
 * through a cast to Activity.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ImageRotationUtil;
import com.dornemex.eas.eclite.controller.HeaderController.Header;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.model.PersonData;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class XTUserInfoExtPersonHeaderViewProvider
        extends ItemViewBinder<PersonData, XTUserInfoExtPersonHeaderViewProvider
        .HeaderViewHolder> {

    private Context context;

    public XTUserInfoExtPersonHeaderViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                 @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.xt_user_info_extperson_header, viewGroup,
                false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull final PersonData person) {
        PersonDetail personDetail = person.getPersonDetail();
        if (personDetail != null) {
            // The avatar uses the 180 size spec while the preview uses the 640 spec. The work
            // status and the three numbers are passed to the image loader unchanged, with
            // common_img_people as the placeholder.
            String url = ImageRotationUtil.appendSpec180Param(personDetail.photoUrl);
            ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), url,
                    holder.photoImage,
                    R.drawable.common_img_people, false, personDetail.workStatus, 12, 20, 35);
            // Each text view is hidden when its field is empty, so a reused holder does not show
            // an earlier person's value.
            if (!StringUtils2.isEmpty(personDetail.name)) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(personDetail.name);
            } else {
                holder.nameText.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(personDetail.jobTitle)) {
                holder.jobTitleText.setVisibility(View.VISIBLE);
                holder.jobTitleText.setText(personDetail.jobTitle);
            } else {
                holder.jobTitleText.setVisibility(View.GONE);
            }

            if (!StringUtils2.isEmpty(personDetail.department)) {
                holder.departmentText.setVisibility(View.VISIBLE);
                holder.departmentText.setText(personDetail.department);
            } else {
                holder.departmentText.setVisibility(View.GONE);
            }

            // The separator shows only when department and job title are both present; for
            // example, a job title with an empty department hides it.
            if (!StringUtils2.isEmpty(personDetail.department) &&
                    !StringUtils2.isEmpty(personDetail.jobTitle)) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
            }

            // The company line is always visible and shows either the company name or a fixed
            // placeholder string. When a name is present, the auth mark is hidden first and shown
            // only if the company field parses as JSON with isAuth true. Malformed JSON is logged
            // and leaves the mark hidden.
            holder.companyText.setVisibility(View.VISIBLE);
            if (!StringUtils2.isEmpty(personDetail.company_name)) {
                holder.companyText.setText(personDetail.company_name);
                holder.authMarkIcon.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(personDetail.company)) {
                    try {
                        JSONObject jo = new JSONObject(personDetail.company);
                        if (jo != null) {
                            boolean authed = jo.optBoolean("isAuth", false);
                            if (authed) {
                                holder.authMarkIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                holder.companyText.setText(R.string.xtuserinfo_extperson_header_unopen);
            }

            // People who are not friends get the grey tip, and friends get the external-contact
            // label.
            if (!personDetail.isExtFriend()){
                holder.statusIcon.setBackgroundResource(R.drawable.extfriend_tips_grey);
            }else {
                holder.statusIcon.setBackgroundResource(R.drawable.contact_tip_wai_label);
            }
            bindGenderTag(personDetail.gender, holder);

            // The tap reads the detail from person again on each click. A missing photo URL
            // previews the default avatar drawable, wrapped as a drawable-scheme URI so both cases
            // use the same preview path.
            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (person != null) {
                        Header header = person.getPersonDetail();
                        if (header != null && !StringUtils2.isEmpty(header.photoUrl)) {
                            openImagePreview(ImageRotationUtil.appendSpec640Param(header.photoUrl));
                        } else {
                            openImagePreview(ImageDownloader.Scheme.DRAWABLE.wrap(
                                    String.valueOf(R.drawable.common_img_people)));
                        }
                    }
                }
            });
        }

    }

    //外部联系人性别只有男和女
    private void bindGenderTag(int gender, HeaderViewHolder holder) {
        // 0 and 1 show the male tip and 2 the female tip. Any other value changes neither
        // background nor visibility, so the icon keeps what it had.
        switch (gender) {
            case 0:
            case 1:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 2:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_female);
                break;
            default:
                break;
        }
    }

    /**
     * 打开头像预览界面
     *
     * @param original_pic 预览图url
     */
    private void openImagePreview(String original_pic) {
        // Wraps the single URL in a one-element Picture list with content type image/jpg and
        // starts the viewer at index 0. It passes false for extra_buttons and extra_index, flags
        // the launch as coming from the profile, and applies the head_in enter animation after
        // starting the activity.
        Picture picture = new Picture();
        picture.original_pic = original_pic;
        picture.contentType = "image/jpg";

        ArrayList<Picture> arrayList = new ArrayList<Picture>(1);
        arrayList.add(picture);

        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", arrayList);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * Caches the header's child views, looked up once when the row is inflated.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView jobTitleText;
        TextView departmentText;
        TextView companyText;
        ImageView photoImage;
        ImageView statusIcon;
        ImageView genderIcon;
        ImageView authMarkIcon;
        View dividerLine;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_extheader_name);
            jobTitleText = itemView.findViewById(R.id.tv_extheader_jobtitle);
            departmentText = itemView.findViewById(R.id.tv_extheader_department);
            companyText = itemView.findViewById(R.id.tv_extheader_company);
            statusIcon = itemView.findViewById(R.id.iv_extheader_status);
            genderIcon = itemView.findViewById(R.id.iv_extheader_gender);
            photoImage = itemView.findViewById(R.id.iv_extheader_photo);
            authMarkIcon = itemView.findViewById(R.id.iv_auth_mark);
            dividerLine = itemView.findViewById(R.id.divider_jobtitle_dept);
        }
    }

}
