/*
 * Carries search screen options between Android components as a Parcelable. It holds which result
 * categories to show, paging values, the query and keyword, view-state flags, selection and
 * forwarding modes, and in-group record search details. Callers fill it through setters, some of
 * which are alternate names that write the same fields. The receiving side rebuilds it through
 * CREATOR, which reads each value back in exactly the order writeToParcel wrote it, because the
 * parcel stores no field names.
 */
package com.galvonex.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索参数定义
 *
 */

public class SearchParam implements Parcelable {
    /**
     * Integer search category that is stored and parceled as given and not interpreted in this
     * class.
     */
    private int searchType;
    /**
     * Result-category switches that default to false and travel through the parcel as the int 1 or
     * 0.
     */
    private boolean showPerson;
    private boolean showGroup;
    private boolean showApp;
    private boolean showDept;
    private boolean showOrg;
    private boolean showTopic;
    /**
     * Paging offset that the result adapter passes unchanged to each avatar row binding.
     */
    private int offset;
    /**
     * Query text that the adapter hands to each avatar row holder; it is kept apart from keyword.
     */
    private String query;
    private boolean showMore;
    private boolean showFile;
    private boolean showLink;
    private boolean showMail;
    private boolean showTag;
    private boolean showCompany;
    private boolean showChat;
    private boolean showDocument;
    private boolean showCloud;
    private boolean showNotice;
    /**
     * showRecent and showSuggest start true, so a freshly built param has them on unless turned
     * off; after unparceling they take whatever value was written.
     */
    private boolean showRecent = true;
    private boolean showSuggest = true;
    private boolean showLocation;
    private boolean showCircle;
    private String scene;
    /**
     * Nested Intent written with writeParcelable, so a null value survives the round trip as null.
     */
    private Intent resultIntent;
    private String pageName;
    /**
     * singleSelect and multiSelect also back isFromMsg, isFromCollection and setSingleChoice, so
     * those names read and write these same two fields.
     */
    private boolean singleSelect;
    private boolean multiSelect;
    private boolean allowEmpty;
    private String extra;
    private boolean filterEnabled;
    private boolean cacheEnabled;
    private String hint;
    /**
     * Explicit false, which matches the Java default for a boolean field.
     */
    private boolean includeExternal = false;

    /**
     * showSelf and the header, footer, empty, loading and error flags are all false until set.
     */
    private boolean showSelf;
    private boolean showHeader;
    private boolean showFooter;
    private boolean showEmpty;
    private boolean showLoading;
    private boolean showError;

    /**
     * Boolean accessors in this class use the get prefix; only the mode queries further down use
     * is.
     */
    public boolean getShowLink() {
        return showLink;
    }

    public void setShowLink(boolean showLink) {
        this.showLink = showLink;
    }

    public boolean getShowChat() {
        return showChat;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public boolean getShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public boolean getShowSelf() {
        return showSelf;
    }

    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    public boolean getShowCompany() {
        return showCompany;
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public boolean getIncludeExternal() {
        return includeExternal;
    }

    public void setIncludeExternal(boolean includeExternal) {
        this.includeExternal = includeExternal;
    }

    public boolean getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Returns the stored Intent reference itself, so changes made through it are seen by anything
     * else holding this param.
     */
    public Intent getResultIntent() {
        return resultIntent;
    }

    public void setResultIntent(Intent resultIntent) {
        this.resultIntent = resultIntent;
    }

    /**
     * Reads the same field that isFromMsg reports and that setSingleChoice writes.
     */
    public boolean getSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean getAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 关键字
     */
    private String keyword = "";

    /**
     * Starts as an empty string rather than null on a fresh instance; after unparceling it holds
     * the value that was written, null included.
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Any int is accepted; there is no range check before it is parceled.
     */
    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Negative values are accepted and passed to row binding as is.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean getShowDept() {
        return showDept;
    }

    public void setShowDept(boolean showDept) {
        this.showDept = showDept;
    }

    public boolean getShowTopic() {
        return showTopic;
    }

    public void setShowTopic(boolean showTopic) {
        this.showTopic = showTopic;
    }

    public boolean getShowOrg() {
        return showOrg;
    }

    public void setShowOrg(boolean showOrg) {
        this.showOrg = showOrg;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * setPageSize writes this same maxCount field, so the last call of either one wins.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Page size, 10 on a fresh instance and replaced by the parceled value on unparceling.
     */
    private int maxCount = 10;

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean getShowAll() {
        return showAll;
    }

    /**
     * Starts false and changes only through setShowAll or the Parcel constructor.
     */
    private boolean showAll = false;

    public boolean getShowPerson() {
        return showPerson;
    }

    public void setShowPerson(boolean showPerson) {
        this.showPerson = showPerson;
    }

    public boolean getShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    public boolean getShowDocument() {
        return showDocument;
    }

    public boolean getShowCloud() {
        return showCloud;
    }

    public void setShowCloud(boolean showCloud) {
        this.showCloud = showCloud;
    }

    public boolean getShowFile() {
        return showFile;
    }

    public void setShowFile(boolean showFile) {
        this.showFile = showFile;
    }

    public boolean getShowMail() {
        return showMail;
    }

    public void setShowMail(boolean showMail) {
        this.showMail = showMail;
    }

    public void setShowSuggest(boolean showSuggest) {
        this.showSuggest = showSuggest;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean getShowMore() {
        return showMore;
    }

    public void setShowDocument(boolean showDocument) {
        this.showDocument = showDocument;
    }

    public boolean getShowApp() {
        return showApp;
    }

    public void setShowApp(boolean showApp) {
        this.showApp = showApp;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }


    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public boolean getShowEmpty() {
        return showEmpty;
    }

    public boolean getShowError() {
        return showError;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    public boolean getShowFooter() {
        return showFooter;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean getFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    // Selection and forwarding state set by the screens that open a search for picking.
    private boolean selectPersonEnabled;
    private boolean selectGroupEnabled;
    private boolean forwardEnabled;
    private boolean fromGroupSelect;
    private boolean selectMode;
    private boolean extFriend;
    private boolean forwardMultiMode;
    private boolean filterGroupChoose;
    /**
     * Second nested Intent; it is read back with Intent's class loader, the same way as
     * resultIntent.
     */
    private Intent forwardIntent;
    private boolean forwardMsg;
    private boolean fromForward;
    private String shareMergeMsgGroupId;
    private boolean forwardSwitchOn;
    private String filePath;
    // In-group chat record search opened from a group hit.
    private boolean showSearchTabs = true;
    /**
     * groupRecordSearch, messageNumFound, groupId and groupName describe that in-group search and
     * are the last values written to the parcel.
     */
    private boolean groupRecordSearch;
    private int messageNumFound;
    private String groupId;
    private String groupName;

    /**
     * The main search tabs keep "opened from the message page" in singleSelect.
     */
    public boolean isFromMsg() {
        return singleSelect;
    }

    /**
     * The main search tabs keep "opened from the contacts page" in multiSelect.
     */
    public boolean isFromCollection() {
        return multiSelect;
    }

    /**
     * setSearchPerson, setSearchGroup and setSearchFile are alternate names that write showPerson,
     * showGroup and showFile.
     */
    public void setSearchPerson(boolean searchPerson) {
        this.showPerson = searchPerson;
    }

    public void setSearchGroup(boolean searchGroup) {
        this.showGroup = searchGroup;
    }

    public void setSearchFile(boolean searchFile) {
        this.showFile = searchFile;
    }

    /**
     * Writes singleSelect, so it also changes what isFromMsg and getSingleSelect return.
     */
    public void setSingleChoice(boolean singleChoice) {
        this.singleSelect = singleChoice;
    }

    /**
     * Alias of setMaxCount.
     */
    public void setPageSize(int pageSize) {
        this.maxCount = pageSize;
    }

    public void setSelectPersonEnabled(boolean selectPersonEnabled) {
        this.selectPersonEnabled = selectPersonEnabled;
    }

    /**
     * Mode queries return their flags exactly as stored and are never checked against each other,
     * so several can be true at once.
     */
    public boolean isPersonSelectMode() {
        return selectPersonEnabled;
    }

    public void setSelectGroupEnabled(boolean selectGroupEnabled) {
        this.selectGroupEnabled = selectGroupEnabled;
    }

    public boolean isGroupSelectMode() {
        return selectGroupEnabled;
    }

    public void setForwardEnabled(boolean forwardEnabled) {
        this.forwardEnabled = forwardEnabled;
    }

    public boolean isForwardMode() {
        return forwardEnabled;
    }

    public void setFromGroupSelect(boolean fromGroupSelect) {
        this.fromGroupSelect = fromGroupSelect;
    }

    /**
     * Picking a group for forwarding, from the group list screen.
     */
    public boolean isForwardGroupSelectMode() {
        return fromGroupSelect;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setExtFriend(boolean extFriend) {
        this.extFriend = extFriend;
    }

    public void setForwardMultiMode(boolean forwardMultiMode) {
        this.forwardMultiMode = forwardMultiMode;
    }

    public void setFilterGroupChoose(boolean filterGroupChoose) {
        this.filterGroupChoose = filterGroupChoose;
    }

    public void setForwardIntent(Intent forwardIntent) {
        this.forwardIntent = forwardIntent;
    }

    public void setForwardMsg(boolean forwardMsg) {
        this.forwardMsg = forwardMsg;
    }

    public boolean getForwardMsg() {
        return forwardMsg;
    }

    public void setFromForward(boolean fromForward) {
        this.fromForward = fromForward;
    }

    public boolean isFromForward() {
        return fromForward;
    }

    public void setShareMergeMsgGroupId(String shareMergeMsgGroupId) {
        this.shareMergeMsgGroupId = shareMergeMsgGroupId;
    }

    public String getShareMergeMsgGroupId() {
        return shareMergeMsgGroupId;
    }

    public void setForwardSwitchOn(boolean forwardSwitchOn) {
        this.forwardSwitchOn = forwardSwitchOn;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Defaults to true on a fresh instance, unlike the other in-group search fields.
     */
    public void setShowSearchTabs(boolean showSearchTabs) {
        this.showSearchTabs = showSearchTabs;
    }

    public void setGroupRecordSearch(boolean groupRecordSearch) {
        this.groupRecordSearch = groupRecordSearch;
    }

    public boolean isGroupRecordSearch() {
        return groupRecordSearch;
    }

    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns 0, so no file-descriptor content flag is reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in one fixed sequence. The Parcel constructor must read the same types in
     * the same order, because a single misplaced read shifts every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as the int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(searchType);
        dest.writeInt(showPerson ? 1 : 0);
        dest.writeInt(showGroup ? 1 : 0);
        dest.writeInt(showApp ? 1 : 0);
        dest.writeInt(showDept ? 1 : 0);
        dest.writeInt(showOrg ? 1 : 0);
        dest.writeInt(offset);
        // Strings may be null; writeString records the null, and readString returns it as null.
        dest.writeString(query);
        dest.writeInt(showMore ? 1 : 0);
        dest.writeInt(showFile ? 1 : 0);
        dest.writeInt(showTopic ? 1 : 0);
        dest.writeInt(showLink ? 1 : 0);
        dest.writeInt(showMail ? 1 : 0);
        dest.writeInt(showTag ? 1 : 0);
        dest.writeInt(showCompany ? 1 : 0);
        dest.writeInt(showChat ? 1 : 0);
        dest.writeInt(showDocument ? 1 : 0);
        dest.writeInt(showCloud ? 1 : 0);
        dest.writeInt(showNotice ? 1 : 0);
        dest.writeInt(showRecent ? 1 : 0);
        dest.writeInt(showSuggest ? 1 : 0);
        dest.writeInt(showLocation ? 1 : 0);
        dest.writeInt(showCircle ? 1 : 0);
        dest.writeString(scene);
        // flags is passed on to the nested Intent's own writeToParcel.
        dest.writeParcelable(resultIntent, flags);
        dest.writeString(pageName);
        dest.writeInt(singleSelect ? 1 : 0);
        dest.writeInt(multiSelect ? 1 : 0);
        dest.writeInt(allowEmpty ? 1 : 0);
        dest.writeString(extra);
        dest.writeInt(filterEnabled ? 1 : 0);
        dest.writeInt(cacheEnabled ? 1 : 0);
        dest.writeString(hint);
        dest.writeInt(includeExternal ? 1 : 0);
        dest.writeInt(showSelf ? 1 : 0);
        // In the stream, keyword sits between showSelf and showHeader, not next to query.
        dest.writeString(keyword);
        dest.writeInt(showHeader ? 1 : 0);
        dest.writeInt(showFooter ? 1 : 0);
        dest.writeInt(showEmpty ? 1 : 0);
        dest.writeInt(showLoading ? 1 : 0);
        dest.writeInt(showError ? 1 : 0);
        // maxCount and messageNumFound are the only int values in the stream apart from searchType
        // and offset.
        dest.writeInt(maxCount);
        dest.writeInt(showAll ? 1 : 0);
        // The selection and forwarding fields follow showAll in the same order as they are
        // declared, so a new field there must be inserted at the matching point in both
        // writeToParcel and the Parcel constructor.
        dest.writeInt(selectPersonEnabled ? 1 : 0);
        dest.writeInt(selectGroupEnabled ? 1 : 0);
        dest.writeInt(forwardEnabled ? 1 : 0);
        dest.writeInt(fromGroupSelect ? 1 : 0);
        dest.writeInt(selectMode ? 1 : 0);
        dest.writeInt(extFriend ? 1 : 0);
        dest.writeInt(forwardMultiMode ? 1 : 0);
        dest.writeInt(filterGroupChoose ? 1 : 0);
        dest.writeParcelable(forwardIntent, flags);
        dest.writeInt(forwardMsg ? 1 : 0);
        dest.writeInt(fromForward ? 1 : 0);
        dest.writeString(shareMergeMsgGroupId);
        dest.writeInt(forwardSwitchOn ? 1 : 0);
        dest.writeString(filePath);
        dest.writeInt(showSearchTabs ? 1 : 0);
        dest.writeInt(groupRecordSearch ? 1 : 0);
        dest.writeInt(messageNumFound);
        dest.writeString(groupId);
        // groupName is the final entry, so a value appended after it must also be read after
        // groupName.
        dest.writeString(groupName);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SearchParam> CREATOR = new Parcelable.Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            return new SearchParam(in);
        }

        @Override
        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }

    };

    /**
     * A fresh instance keeps the field initializers: showRecent, showSuggest and showSearchTabs
     * are true, keyword is empty, maxCount is 10, and every other field is false, 0 or null.
     */
    public SearchParam() {

    }

    /**
     * Mirrors writeToParcel read for read, so every field is overwritten from the stream,
     * including the ones that have initializers.
     */
    private SearchParam(Parcel in) {
        searchType = in.readInt();
        // Any int other than 1 reads as false, so the 0 written by writeToParcel maps back to
        // false.
        showPerson = in.readInt() == 1;
        showGroup = in.readInt() == 1;
        showApp = in.readInt() == 1;
        showDept = in.readInt() == 1;
        showOrg = in.readInt() == 1;
        offset = in.readInt();
        query = in.readString();
        showMore = in.readInt() == 1;
        showFile = in.readInt() == 1;
        showTopic = in.readInt() == 1;
        showLink = in.readInt() == 1;
        showMail = in.readInt() == 1;
        showTag = in.readInt() == 1;
        showCompany = in.readInt() == 1;
        showChat = in.readInt() == 1;
        showDocument = in.readInt() == 1;
        showCloud = in.readInt() == 1;
        showNotice = in.readInt() == 1;
        showRecent = in.readInt() == 1;
        showSuggest = in.readInt() == 1;
        showLocation = in.readInt() == 1;
        showCircle = in.readInt() == 1;
        scene = in.readString();
        // Passing Intent's class loader lets readParcelable find the Intent creator; a null that
        // was written comes back as null.
        resultIntent = in.readParcelable(Intent.class.getClassLoader());
        pageName = in.readString();
        singleSelect = in.readInt() == 1;
        multiSelect = in.readInt() == 1;
        allowEmpty = in.readInt() == 1;
        extra = in.readString();
        filterEnabled = in.readInt() == 1;
        cacheEnabled = in.readInt() == 1;
        hint = in.readString();
        includeExternal = in.readInt() == 1;
        showSelf = in.readInt() == 1;
        // On a round trip this restores the keyword exactly as written, which is null if
        // setKeyword(null) was called before writing.
        keyword = in.readString();
        showHeader = in.readInt() == 1;
        showFooter = in.readInt() == 1;
        showEmpty = in.readInt() == 1;
        showLoading = in.readInt() == 1;
        showError = in.readInt() == 1;
        maxCount = in.readInt();
        showAll = in.readInt() == 1;
        selectPersonEnabled = in.readInt() == 1;
        selectGroupEnabled = in.readInt() == 1;
        forwardEnabled = in.readInt() == 1;
        fromGroupSelect = in.readInt() == 1;
        selectMode = in.readInt() == 1;
        extFriend = in.readInt() == 1;
        forwardMultiMode = in.readInt() == 1;
        filterGroupChoose = in.readInt() == 1;
        // Uses the same class-loader handling as resultIntent.
        forwardIntent = in.readParcelable(Intent.class.getClassLoader());
        forwardMsg = in.readInt() == 1;
        fromForward = in.readInt() == 1;
        shareMergeMsgGroupId = in.readString();
        forwardSwitchOn = in.readInt() == 1;
        filePath = in.readString();
        showSearchTabs = in.readInt() == 1;
        groupRecordSearch = in.readInt() == 1;
        messageNumFound = in.readInt();
        groupId = in.readString();
        // Last read, which must stay paired with the last write, groupName.
        groupName = in.readString();
    }
}
