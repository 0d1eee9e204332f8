/*
 * Wraps one search result, holding a searchType code plus fields for the possible payloads: group,
 * person, message, file, cloud file, message list and app portal model. compareTo orders results
 * by that code alone, so sorting places results of the same kind together in ascending code order.
 * The static helper turns the server's highlight markup into font tags for HTML display.
 */
package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.YunFileBean;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable, Comparable {

    /**
     * 用户名称、chat聊天消息、文件、网络搜索搜索结果包装
     */
    public static final int SEARCHTYPE_CONTACT = 0;

    /**
     * 搜索外部人员联系人类型
     */
    public static final int SEARCHTYPE_EXT_PERSON = 1;
    /**
     * 搜索合作人员联系人类型
     */
    public static final int SEARCHTYPE_COOPERATION_PERSON = 2;
    public static final int SEARCHTYPE_CHAT = 3;

    public static final int SEARCHTYPE_WEB_GROUP_MSG = 4;
    public static final int SEARCHTYPE_WEB_FILE = 5;

    public static final int SEARCHTYPE_WEB_YUN_FILE = 6;
    public static final int SEARCHTYPE_PUBLICACCOUNT = 7;
    public static final int SEARCH_TYPE_WEB_APP = 8;
    public static final int SEARCH_REQUEST_CODE = 1001;
    public static final String BUNDLE_SEARCH_TO_FORWARDING = "bundle_search_to_forwarding";
    public static final int SEARCHTYPE_WEB_MSG = 35;
    public static final int SEARCHTYPE_MYFILE = 11;
    public static final String HIGHLIGHT_PATTERN = "<em class=\"highlight\"><em class=\"highlight\">.*?</em>";
    public static final String HIGHLIGHT_PATTERN_LEFT = "<em class=\"highlight\">";
    public static final String HIGHLIGHT_PATTERN_RIGHT = "</em>";
    /* 返回的结果类型*/
    public int searchType = 0;
    public boolean hasMore = true;
    public boolean ifNextUpToLimit = false;
    public Group group;
    public PersonDetail person;
    public RecMessageItem message;
    public KdFileInfo kdFile;
    public YunFileBean yunFile;
    public int messageNumFound;
    public List<String> highlight;
    public List<String> personIds;
    public List<SearchMsgInfo> messageList;
    private PortalModel mAppPortalModel;

    /**
     * Uses only the first non-null highlight; a list holding only nulls gives "", and a null or
     * empty list gives null. When the opening tag starts past index 10, "..." is prepended to the
     * text from three characters before the tag, so a tag at index 15 keeps the string from index
     * 12. Every opening and closing tag is then replaced with a font tag in the given color,
     * written as its decimal int value.
     */
    public static String getHighLightToShowForHtml(List<String> highlights, int color) {
        if (highlights == null || highlights.isEmpty())
            return null;
        String text = "";
        for (String highlight : highlights) {
            if (highlight == null)
                continue;
            int start = highlight.indexOf(HIGHLIGHT_PATTERN_LEFT);
            if (start > 10)
                highlight = "..." + highlight.substring(start - 3);
            text = highlight;
            break;
        }
        return text.replaceAll(HIGHLIGHT_PATTERN_LEFT, "<font color='" + color + "'>").replaceAll(HIGHLIGHT_PATTERN_RIGHT, "</font>");
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for an argument that is not a SearchInfo; results with equal
        // codes compare as 0 whatever their payload.
        SearchInfo compareInfo = (SearchInfo) another;
        if (this.searchType > compareInfo.searchType)
            return 1;
        if (this.searchType == compareInfo.searchType)
            return 0;
        return -1;
    }

    /**
     * Returns the first entry of messageList, or null when the list is null or empty.
     */
    public SearchMsgInfo getSearchMsgInfoFound0() {
        if (this.messageList == null || this.messageList.isEmpty())
            return null;
        return this.messageList.get(0);
    }

    public PortalModel getAppPortalModel() {
        return mAppPortalModel;
    }

    public void setAppPortalModel(PortalModel mAppPortalModel) {
        this.mAppPortalModel = mAppPortalModel;
    }
}
