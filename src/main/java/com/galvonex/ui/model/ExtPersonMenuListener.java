/*
 * Handles taps on the external-contact bottom menu built by XTUserInfoExtPersonModel.showMenu,
 * closing that menu first. The delete, edit-remarks and CRM branches log a tracking event. The
 * branches then open a delete confirmation dialog, start the remark editor or name-card screen,
 * open the CRM light app, or hand off to the model's share methods. All shared state (context, the
 * dialog, the app id, the custom remark JSON) is read from the model, together with the PersonInfo
 * and PersonDetail captured when the menu was built.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Intent;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.ParamEncoder;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extfriends.EditExtraFriendRemarkActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the model, info and detail captured when showMenu built the menu; every branch reads them
 * from here.
 */
class ExtPersonMenuListener implements DialogBottom.IdSelectListener {
    final XTUserInfoExtPersonModel model;
    final PersonInfo info;
    final PersonDetail detail;

    ExtPersonMenuListener(XTUserInfoExtPersonModel model, PersonInfo info, PersonDetail detail) {
        this.model = model;
        this.info = info;
        this.detail = detail;
    }

    @Override
    public void onIdSelected(int resId) {
        // Closes the menu first for every item, so cancel, which lands in default, needs nothing
        // more.
        model.menuDialog.dismiss();
        String groupUmengStr, actionUmengStr, labelUmengStr;
        switch (resId) {


            // Delete only asks for confirmation here; the request is sent by DeleteConfirmListener
            // when the confirm button is tapped, and the cancel button gets no listener.
            case R.string.delete_extra_friend:
                groupUmengStr = model.context.getResources().getString(R.string.extpersoninfo_menu);
                actionUmengStr = model.context.getResources().getString(R.string.extpersoninfo_edit_delete);
                labelUmengStr = "exfriend_detail_open_menu";
                SigninEventTracker.logTriple(groupUmengStr, actionUmengStr, labelUmengStr);

                // The cast requires model.context to be an Activity.
                DialogFactory.createTwoButtonDialog((Activity) model.context, model.context.getString(R.string.userinfo_destory_extfriendship), model.context.getString(R.string.userinfo_destory_extfriendship_content),
                        model.context.getString(R.string.cancel), null, model.context.getString(R.string.userinfo_destory), new DeleteConfirmListener(this)
                );
                break;


            case R.string.edit_remarks:
                groupUmengStr = model.context.getResources().getString(R.string.extpersoninfo_menu);
                actionUmengStr = model.context.getResources().getString(R.string.extpersoninfo_edit_remark);
                labelUmengStr = "exfriend_detail_open_menu";
                SigninEventTracker.logTriple(groupUmengStr, actionUmengStr, labelUmengStr);
                // The editor receives the person id, model.customRemarkJson as filled by
                // loadRemarks, the CRM type and company, the card picture id and, when present,
                // the tags.
                Intent intent = new Intent();
                intent.putExtra("extra_friends_personid", info.id);
                intent.putExtra("extra_friends_remark_json", model.customRemarkJson);
                intent.putExtra("extra_friends_customer_type", info.crmType);
                intent.putExtra("extra_friends_customer_belong", info.crmCompany);
                intent.putExtra("extra_friends_card_pic_id", info.picId);
                if (info != null) {
                    List<String> tags = info.extTags;
                    if (tags != null) {
                        // The cast picks the Serializable overload of putExtra, so the runtime
                        // list must implement Serializable.
                        intent.putExtra("ext_friend_tags", (Serializable) tags);
                    }
                }
                // Started for result, so the editor's outcome returns to the hosting activity's
                // onActivityResult under request code 11012.
                intent.setClass(model.context, EditExtraFriendRemarkActivity.class);
                ((Activity) model.context).startActivityForResult(intent, 11012);

                model.menuDialog.dismiss();
                break;

            case R.string.extpersonInfo_crm_changePerson:
                groupUmengStr = model.context.getResources().getString(R.string.umenkey_about_crm);
                actionUmengStr = model.context.getResources().getString(R.string.extpersonInfo_crm_changePerson);
                labelUmengStr = "exfriend_detail_open_CRM";
                SigninEventTracker.logTriple(groupUmengStr, actionUmengStr, labelUmengStr);
                // detail must be non-null here. Example: id 7 and name x give
                // /crmlight/vue/contact.html#!/create/wxExtFriend/7/x/, which goes through
                // ParamEncoder.encode into the redirectUrl parameter.
                String modName = "/crmlight/vue/contact.html#!/create/wxExtFriend/" + detail.id + "/" + detail.name + "/";
                String params = "redirectUrl=" + ParamEncoder.encode(modName);
                LightAppNavigator.openUrlWithName((Activity) model.context, model.lightAppId, params);
                break;
            // Reuses the model's cached share link, or fetches it and then shares.
            case R.string.share_to_wechat:
                model.shareToWechat(info);
                break;
            case R.string.edit_send_yzj:
                model.shareToYzj(info);
                break;

            case R.string.save_namecard_tolocal:
                if (model.menuDialog.isShowing()) {
                    model.menuDialog.dismiss();
                }

                // A null info stops here, after the menu has been closed.
                if (info == null) {
                    return;
                }

                Intent intentCard = new Intent();
                intentCard.setClass(model.context, ExtFriendNameCardActivity.class);
                intentCard.putExtra(ExtFriendNameCardActivity.PERSON_INFO_EXTRA, info);
                ((Activity) model.context).startActivity(intentCard);
                break;

            // Cancel and any unlisted id just leave the menu closed.
            default:
                break;
        }
    }
}
