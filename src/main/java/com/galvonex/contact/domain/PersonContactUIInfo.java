/*
 * Holds the display settings for a person-picker screen. These cover which header rows, sections
 * and tags appear, the title and bottom button text, the confirm dialog text, the selection
 * limits, and allow and block lists of person ids and wbUserIds. Callers build it with the
 * no-argument constructor plus setters, or with the Context-and-type constructor, which fills a
 * preset from string resources. Every accessor reads or writes one field with no checking, so any
 * combination of values is accepted. Because it is Serializable, any list passed in must itself be
 * serializable when the object is written out.
 */
package com.galvonex.contact.domain;

import android.content.Context;

import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录UI信息
 */

public class PersonContactUIInfo implements Serializable {
    /**
     * 默认的UI类型
     */
    public static final int DEFAULT_UI = 1;

    /**
     * Null until setTitle or the DEFAULT_UI preset fills it.
     */
    private String title;
    /**
     * Null until set; the DEFAULT_UI preset loads it from resources.
     */
    private String bottomBtnText;
    /**
     * 确认对话框内容
     */
    private String commonDialogContent;
    /**
     * 通讯录模块是否显示手机通讯录View，默认不显示
     */
    private boolean showMobileContactView = false;

    /**
     * 通讯录模块是否显示公司的组织架构view，默认不显示
     */
    private boolean showOrganizationView = false;

    /**
     * 通讯录模块是否显示发起群聊返回
     */
    private boolean showGroupView = false;

    /**
     * 通讯录模块是否显示跟我聊天返回
     */
    private boolean showFileHelperView = false;

    /**
     * 通讯录模块是否显示公共联系人返回
     */
    private boolean showExtraFriendView = false;

    /**
     * 发起群聊页面是否显示邮件联系人
     */
    private boolean isShowMailContact = false;

    /**
     * 选人模块底部是否显示手机联系人选择器
     */
    private boolean showMobileContactSelector = false;

    /**
     * 通讯录模块是否显示Header头微信好友view，默认不显示
     */
    private boolean showHeaderWechatInvite = false;

    /**
     * 输入手机号view，默认不显示
     */
    private boolean showHeaderInputMobile = false;

    /**
     * 获取手机通讯录list，默认不显示
     */
    private boolean showHeaderMobileContact = false;

    /**
     * 是否显示横向标签
     */
    private boolean showHeaderCompanyRoleTags = true;

    /**
     * 组织人员架构界面是否显示标签
     */
    private boolean showNavOrgActivityRoleTags = false;

    /**
     * 是否需要显示全选view
     */
    private boolean showSelectAll = true;

    /**
     * 选择返回是选择了空列表的时候 是否显示提示
     */
    private boolean showBottomBtnEmptySelected = false;

    /**
     * 是否显示链接空间
     */
    private boolean showLinkSpace = false;

    /**
     * 是否群组非全部选择可出现对话框 默认true
     */
    private boolean showGroupSelectAllBigger100 = true;

    /**
     * 显示白名单
     */
    private List<String> whitePersonIds = null;

    /**
     * 显示黑名单
     */
    private List<String> blackPersonIds = null;

    /**
     * 显示wbUserID白名单
     */
    private List<String> whiteWbUserId = null;

    /**
     * 显示wbUserId的黑名单
     */
    private List<String> blackWbUserId = null;

    /**
     * 是否显示我的人员选择项
     */
    private boolean isShowMe = false;

    /**
     * 是否显示确认对话框
     */
    private boolean showCommonDialog = false;
    /**
     * 多选情况下点击空头像时是否过滤
     */
    private boolean filterEmptyHeaderView = false;

    /**
     * 设置最多能选多少人（≤0：不做限制）
     */
    private int maxSelect = -1;

    /**
     * 设置最少选择多少人（≤0：不做限制）
     */
    private int minSelect = -1;
    /**
     * 默认属性
     */
    public PersonContactUIInfo() {

    }
    /**
     * UI类型初始化默认的属性
     *
     * @param context
     * @param UIType
     */
    public PersonContactUIInfo(Context context, int UIType) {
        // Only DEFAULT_UI (1) applies a preset, which turns on the organization and group sections
        // and sets the title and button text. Any other type keeps every field at its default.
        // Context is only used inside this branch, so a null context does not fail for other
        // types.
        if (UIType == DEFAULT_UI) {
            setShowOrganizationView(true);
            setShowGroupView(true);
            // The text is resolved once here, so it stays in the language that was active at
            // construction even if the configuration changes later.
            setTitle(context.getResources().getString(R.string.personcontactselect_default_title));
            setBottomBtnText(context.getResources().getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * 设置白名单
     */
    public void setWhitePersonIds(List<String> personIds) {
        // Keeps the caller's list object itself rather than a copy, so later changes to that list
        // show through getWhitePersonIds. Null is accepted and is also the default.
        this.whitePersonIds = personIds;
    }

    /**
     * 设置黑名单
     */
    public void setBlackPersonIds(List<String> personIds) {
        // Same reference semantics as the allow list: no copy is made, and null is allowed.
        this.blackPersonIds = personIds;
    }

    /**
     * 设置 wbUserId的黑名单
     */
    public void setBlackWbUserId(List<String> blackWbUserId) {
        // Stored by reference, so changes the caller makes to the list afterwards are visible to
        // readers of this object.
        this.blackWbUserId = blackWbUserId;
    }

    /**
     * 设置 wbUserId的白名单
     */
    public void setWhiteWbUserId(List<String> whiteWbUserId) {
        this.whiteWbUserId = whiteWbUserId;
    }

    /**
     * 白名单的 personId 集合信息
     */
    public List<String> getWhitePersonIds() {
        // Returns the stored list directly, which is null if it was never set, so callers must
        // check for null before iterating.
        return whitePersonIds;
    }

    /**
     * 黑名单的 personId 集合信息
     */
    public List<String> getBlackPersonIds() {
        // May be null when never set.
        return blackPersonIds;
    }

    /**
     * 黑名单的 wbUserId 集合信息
     */
    public List<String> getBlackWbUserId() {
        // Returned by reference and null unless set.
        return blackWbUserId;
    }

    /**
     * 白名单的 wbUserId 集合信息
     */
    public List<String> getWhiteWbUserId() {
        // Returned by reference and null unless set.
        return whiteWbUserId;
    }

    /**
     * 选人页面UI属性
     *
     * @return
     */
    public boolean isShowMobileContactView() {
        // False unless set, because the DEFAULT_UI preset does not touch this flag.
        return showMobileContactView;
    }

    /**
     * 设置选人页面是否显示手机通讯录View
     *
     * @param showMobileContactView
     */
    public void setShowMobileContactView(boolean showMobileContactView) {
        this.showMobileContactView = showMobileContactView;
    }

    /**
     * 选人页面UI属性
     *
     * @return
     */
    public boolean isShowOrganizationView() {
        // True after the DEFAULT_UI preset, and false otherwise unless set.
        return showOrganizationView;
    }

    /**
     * 设置选人页面是否显示公司的组织架构view
     *
     * @param showOrganizationView
     */
    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    /**
     * 设置选人页面是否显示群组返回项
     *
     * @param showGroupView
     */
    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    /**
     * 选人页面UI属性
     *
     * @return
     */
    public boolean isShowGroupView() {
        // Also switched on by the DEFAULT_UI preset.
        return showGroupView;
    }

    /**
     * 通讯录模块是否显示跟我聊天返回
     *
     * @return
     */
    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    /**
     * 设置跟我聊天返回项
     */
    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    /**
     * 通讯录模块是否显示公共联系人返回
     *
     * @return
     */
    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    /**
     * 设置公共联系人返回项
     */
    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    /**
     * 标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题名称
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取底部按钮名字
     *
     * @return
     */
    public String getBottomBtnText() {
        return bottomBtnText;
    }

    /**
     * 设置底部按钮名字
     *
     * @param bottomBtnText
     */
    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public String getCommonDialogContent() {
        // Null by default. It is stored independently of showCommonDialog, so that flag can be
        // true while this is still null.
        return commonDialogContent;
    }

    public void setCommonDialogContent(String commonDialogContent) {
        this.commonDialogContent = commonDialogContent;
    }

    /**
     * 获取设置最多能选多少人
     *
     * @return
     */
    public int getMaxSelect() {
        // Returns -1 unless set, which falls in the no-limit range of zero or below.
        return maxSelect;
    }

    /**
     * 设置：最多选择人数（如果≤0：不作限制）
     *
     * @param maxSelect
     */
    public void setMaxSelect(int maxSelect) {
        // Stored as given with no check against minSelect, so a maximum lower than the minimum is
        // accepted.
        this.maxSelect = maxSelect;
    }

    /**
     * 获取设置最少选择多少人
     *
     * @return
     */
    public int getMinSelect() {
        // Returns -1 unless set.
        return minSelect;
    }

    /**
     * 设置：最少选择人数（如果≤0：不作限制）;只对底部按钮有效
     *
     * @param minSelect
     */
    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public boolean isShowSelectAll() {
        // Defaults to true, so a caller must call setShowSelectAll(false) to hide the select-all
        // view.
        return showSelectAll;
    }

    /**
     * 设置 选择全部view 是否显示状态
     *
     * @param showSelectAll
     */
    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public boolean isShowMailContact() {
        // Backed by the field isShowMailContact; the accessor pair drops the extra "is" from the
        // name.
        return isShowMailContact;
    }

    public void setShowMailContact(boolean showMailContact) {
        isShowMailContact = showMailContact;
    }

    /**
     * 是否显示微信列表
     *
     * @return
     */
    public boolean isShowHeaderWechatInvite() {
        return showHeaderWechatInvite;
    }

    /**
     *
     * 设置是否显示微信view
     */
    public void setShowHeaderWechatInvite(boolean showHeaderWechatInvite) {
        this.showHeaderWechatInvite = showHeaderWechatInvite;
    }

    /**
     * 是否显示输入手机号码view
     *
     * @return
     */
    public boolean isShowHeaderInputMobile() {
        return showHeaderInputMobile;
    }

    /**
     * 设置是否显示输入手机号码view
     */
    public void setShowHeaderInputMobile(boolean showHeaderInputMobile) {
        // Independent of the other header flags; setting one leaves the rest unchanged.
        this.showHeaderInputMobile = showHeaderInputMobile;
    }

    /**
     * 是否显示通讯录
     *
     * @return
     */
    public boolean isShowHeaderMobileContact() {
        return showHeaderMobileContact;
    }

    /**
     * 设置是否显示通讯录
     */
    public void setShowHeaderMobileContact(boolean showHeaderMobileContact) {
        this.showHeaderMobileContact = showHeaderMobileContact;
    }

    /**
     * 判断状态是否为空选择
     *
     * @return
     */
    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }

    /**
     * 设置状态
     */
    public void setShowBottomBtnEmptySelected(boolean showBottomBtnEmptySelected) {
        this.showBottomBtnEmptySelected = showBottomBtnEmptySelected;
    }

    /**
     * 显示共享链接
     *
     * @return
     */
    public boolean isShowLinkSpace() {
        return showLinkSpace;
    }

    /**
     * 设置显示共享链接
     */
    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    /**
     * 是否显示我的人员选择项
     *
     * @return
     */
    public boolean isShowMe() {
        return isShowMe;
    }

    /**
     * 设置是否我的人员选择项
     *
     * @param showMe
     */
    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    public boolean isShowCommonDialog() {
        // False by default; see getCommonDialogContent for the dialog text.
        return showCommonDialog;
    }

    public void setShowCommonDialog(boolean showCommonDialog) {
        this.showCommonDialog = showCommonDialog;
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        // One of three flags that default to true, along with showSelectAll and
        // showGroupSelectAllBigger100. The DEFAULT_UI preset leaves all three on.
        return showHeaderCompanyRoleTags;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        // Defaults to false, unlike the header role tags flag, so this starts off while the header
        // tags start on.
        return showNavOrgActivityRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    public boolean isShowGroupSelectAllBigger100() {
        // Defaults to true. This class only stores the flag and compares no group size itself.
        return showGroupSelectAllBigger100;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }

    public boolean isShowMobileContactSelector() {
        // Independent of showMobileContactView; setting one leaves the other unchanged.
        return showMobileContactSelector;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }
}
