/*
 * Starts the contact-selection screens with Intent extras that set which lists it shows and what
 * result it returns. startSelectActivity starts PersonContactsSelectActivity for a result with a
 * person list. startCreateGroupSelect opens it for group creation, passing its two config objects
 * in a Bundle. forwardToSelect reuses the calling activity's own Intent to forward content.
 * chooseContact has a CacheStateChecker pick between the group selector and
 * MobileContactSelectorActivity, and launch only delegates. Extra keys are plain strings and must
 * match the ones the target activity reads.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

/**
 * 人员选择跳转
 *
 */

public class PersonContactLauncher {
    /**
     * 跳转到人员选择界面
     *
     * @param context
     * @param isMultipleSelect 是否多选
     */
    public static void startSelectActivity(Context context, Boolean isMultipleSelect, int requestcode) {
        // The context is cast to Activity before startActivityForResult, so passing any other
        // Context throws ClassCastException.
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowExtraFriendView(false);//不显示外部联系人
        info.setShowGroupView(true);//显示群聊列表
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);//控制UI显示
        //单选多选
        intent.putExtra("is_multiple_choice", isMultipleSelect);
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        // Asks the selector to return the chosen people as a list, which the caller gets in
        // onActivityResult under requestcode.
        resultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", resultBackType);//返回结果列表
        intent.putExtra("intent_extra_extfriend", false);//是否选择外部联系人
        ((Activity) context).startActivityForResult(intent, requestcode);
    }


    /**
     * Launched with startActivity, so no result comes back to the caller;
     * setNeedOperateBusinessBack tells the selector to carry out the group operation itself.
     */
    public static void startCreateGroupSelect(Activity context, boolean isExt, boolean isShowDicChat
            , boolean isCreateExtGroup, boolean isShowExtRecentList, boolean isFromCreateGroup) {
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowExtraFriendView(isExt);
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowMe(false);
        info.setShowMobileContactSelector(true);
        info.setShowHeaderCompanyRoleTags(true);
        info.setBottomBtnText(AppHelper.getString3(R.string.personcontactselect_btnText_confirm));
        info.setShowGroupSelectAllBigger100(false);
        intent.putExtra("intent_extra_extfriend", isExt);//是否加载外部联系人
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", isShowDicChat);//是否加载系统部门群聊
        intent.putExtra("intent_extra_create_extgroup", isCreateExtGroup);//是否创建外部群组
        intent.putExtra("is_show_ext_recent_list", isShowExtRecentList);//是否显示最近外部联系人
        intent.putExtra("is_come_from_create_group", isFromCreateGroup);
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_new_msg_fragment_to_select", true);
        intent.putExtra("is_show_header_companyrole", false);//是否显示身份标识
        intent.putExtra("is_from_message_tab", true);
        intent.putExtra("grouplist", "create");
        // The UI info and result type go in a Bundle with putSerializable, so both types must be
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", info);
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        resultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", resultBackType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void forwardToSelect(Activity context,
                                       Intent forwardIntent, boolean isFromLightApp, String appId) {
        if (context == null)
            return;
        // Retargets the activity's current Intent instead of a new one, so its existing extras
        // reach the selector and the activity's own Intent object is changed.
        Intent intent = context.getIntent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        // The content to forward is nested whole as an extra for the selector to send on to the
        // chosen targets.
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("is_from_light_app", isFromLightApp);
        intent.putExtra("appId", appId);
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowExtraFriendView(true);
        info.setShowGroupView(true);
        info.setShowHeaderCompanyRoleTags(true);
        info.setShowSelectAll(false);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);

        context.startActivity(intent);
    }

    /**
     * 选择联系人
     */
    public static void chooseContact(final Activity activity) {
        // Which callback fires is decided by CacheStateChecker once check() runs; each callback
        // below starts at most one screen.
        new CacheStateChecker(activity, new CacheStateChecker.StateListener() {
            @Override
            public void showEmpty(boolean authenticated) {
                if (authenticated) {
                    // The arguments mean: external contacts shown, department chats hidden, create
                    // an external group, external recents shown, and flagged as coming from group
                    // creation.
                    PersonContactLauncher.startCreateGroupSelect(activity, true, false, true, true, true);//跳转到新的AB选的方式
                }
            }

            @Override
            public void showCached(boolean cached) {
                // With cached state it opens the mobile-contact selector instead, marked as adding
                // people to a group.
                if (cached) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MobileContactSelectorActivity.class);
                    intent.putExtra("intent_is_from_create_or_addperson_in_group", true);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void showError(boolean authenticated) {
                // Unlike showEmpty, this opens the group selector whatever the authenticated flag
                // says.
                PersonContactLauncher.startCreateGroupSelect(activity, true, false, true, true, true);
            }
        }).check();
    }

    /**
     * Another entry to {@link #startSelectActivity}.
     */
    public static void launch(Context context, boolean isMultipleSelect, int requestCode) {
        startSelectActivity(context, isMultipleSelect, requestCode);
    }
}
