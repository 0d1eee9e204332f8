/*
 * Fills one reusable list row from a file search result (SearchInfo). The first line shows the
 * file name or highlighted text, the second line joins send time, size and sender name, and the
 * icon comes from the file extension. bind decides whether the row ends its result group and
 * passes that to bindFileItem, which fills the text and then shows or hides a "search more" footer
 * kept at the end of footerContainer. The divider is shown exactly when that footer is hidden.
 * Tapping the footer posts an IndexHolder carrying the result's searchType on the default
 * EventBus.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileSizeUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils2;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.search.home.model.IndexHolder;
import com.galvonex.ui.common.CommonListItemHolder;

import org.greenrobot.eventbus.EventBus;

public class SearchFileItemHolder {

    private Context context;

    public CommonListItemHolder itemHolder;
    private View divider;
    private SearchFileListItem listItem;

    /**
     * If its last child has the id common_item_footer_more, that child is the footer and is reused
     * on every bind. A new footer is inflated and appended only when the last child is something
     * else.
     */
    private LinearLayout footerContainer; //追加区域

    public SearchFileItemHolder(View itemView, Context context) {
        this.context = context;
        listItem = itemView.findViewById(R.id.common_list_item);
        itemHolder = listItem.getContactInfoHolder();
        this.divider = itemView.findViewById(R.id.diverLine);

        footerContainer = itemView.findViewById(R.id.app_center_list_item);
    }

    /**
     * 显示 列表底部 搜索更多
     */
    private void showFooter(final SearchInfo info, boolean isHidden, @StringRes int resID) {
        // setDividerVisible shows the divider when passed true, so passing the footer's hidden
        // flag shows the divider only when the footer is hidden.
        setDividerVisible(isHidden);
        if (!isHidden) {
            // Only the last child is checked, so a footer added on an earlier bind of this
            // recycled row is found and reused instead of being added again.
            View lastView = footerContainer.getChildAt(footerContainer.getChildCount() - 1);
            if (lastView.getId() == R.id.common_item_footer_more) {
                TextView tv = (TextView) lastView.findViewById(R.id.common_item_footer_more_tips);
                tv.setText(resID);
                lastView.setVisibility(View.VISIBLE);

                // The listener is replaced on each bind, so a tap always reports the result bound
                // most recently.
                lastView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //通知搜索更多
                        postFileSearchEvent(info);
                    }
                });
            } else {
                //需要增加footer
                View footerView = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                TextView tv = (TextView) footerView.findViewById(R.id.common_item_footer_more_tips);
                tv.setText(resID);
                // Once added, the footer is the container's last child, so the next bind of this
                // row takes the reuse branch above.
                footerContainer.addView(footerView);

                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //通知搜索更多
                        postFileSearchEvent(info);
                    }
                });
            }

        } else {
            //需要隐藏footer,如果有的话
            View lastView = footerContainer.getChildAt(footerContainer.getChildCount() - 1);
            // If the last child is not the footer, nothing is hidden, which covers rows where no
            // footer was ever added.
            if (lastView.getId() == R.id.common_item_footer_more) {
                lastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called only for a group's last row, after showFooter has already shown the divider. With no
     * next result it hides the divider again. With a next result of a different searchType it
     * keeps the divider shown, and with the same type it leaves the divider unchanged.
     */
    private void updateDivider(SearchInfo info, SearchInfo nextInfo) {
        if (null == nextInfo) {  //数据类的最后项
            setDividerVisible(false);
        } else if (nextInfo.searchType != info.searchType) {  //不同类型的搜索数据
            setDividerVisible(true);
        }
    }

    /**
     * Receivers on the default bus get the searchType of the group whose footer was tapped. A null
     * info posts nothing.
     */
    private void postFileSearchEvent(SearchInfo info) {
        if (info == null) return;
        IndexHolder indexHolder = new IndexHolder(info.searchType);
        EventBus.getDefault().post(indexHolder);
    }

    /**
     * isLastItem receives bind's adjusted moreResult; true means this row ends its group, and
     * false means the footer depends on nextInfo.
     */
    private void bindFileItem(final SearchInfo info, SearchInfo nextInfo, String keyword, boolean isLastItem) {
        RecMessageItem messageItem = info.message;
        FileMsgEntity entity = new FileMsgEntity(messageItem);
        // A non-empty paramJson selects the file layout (name, icon from the extension, detail
        // line). Otherwise the row falls back to the message content and a generic icon.
        if (!TextUtils.isEmpty(entity.paramJson)) {
            // Highlight fragments carried by the result take priority over local keyword
            // highlighting; they are rendered as HTML in high_text_color.
            if (null != info.highlight && !info.highlight.isEmpty()) {
                itemHolder.setFirstLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, context.getResources().getColor(R.color.high_text_color))));
            } else {
                if (entity.ftype == 9527) {
                    //云文档直接显示原文本
                    itemHolder.setFirstLineTextOrBlank(entity.name);
                } else {
                    // Colors occurrences of the keyword inside the file name.
                    itemHolder.setFirstLineText(StringUtils2.highlight(
                            entity.name, keyword, context.getResources().getColor(R.color.high_text_color)));
                }
            }
            itemHolder.setAvatarImage
                    (
                            ImageUitls.getFileIcon(entity.ext, false)
                    );
            itemHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            // Each present part is followed by two spaces and the whole line is trimmed at the
            // end; for example, time T, size S and sender N give "T  S  N".
            StringBuffer secondLineStr = new StringBuffer();
            if (!TextUtils.isEmpty(messageItem.sendTime)) {
                String time = messageItem.sendTime;
                // The send time is normalized with DateUtils2 before formatting, except for ftype
                // 9527, whose sendTime is formatted as is.
                if (entity.ftype != 9527) {
                    time = DateUtils2.normalizeTime(messageItem.sendTime);
                }
                secondLineStr.append(DateUtils.formatMessageTime(time));
                secondLineStr.append("  ");
            }

            if (!TextUtils.isEmpty(entity.size)) {
                secondLineStr.append(FileSizeUtils.formatSize(entity.size));
                secondLineStr.append("  ");
            }
            if (info != null && info.person != null && !TextUtils.isEmpty(info.person.name)) {
                secondLineStr.append(info.person.name);
                secondLineStr.append("  ");
            }
            // If none of the three parts exists, the whole second line layout is hidden rather
            // than left blank.
            if (secondLineStr.length() > 0) {
                if (entity.ftype == 9527) {
                    //云文档直接显示原文本
                    itemHolder.setSecondLineTextOrBlank(secondLineStr.toString().trim());
                } else {
                    itemHolder.setSecondLineText(StringUtils2.highlight(
                            secondLineStr.toString().trim(), keyword, context.getResources().getColor(R.color.high_text_color)));
                }
            } else {
                itemHolder.setSecondLineAndLayoutVisibility(View.GONE);
            }

        } else {
            // Without file details, both lines show the same highlighted message content.
            itemHolder.setFirstLineText(StringUtils2.highlight(messageItem.content, keyword, context.getResources().getColor(R.color.high_text_color)));
            itemHolder.setSecondLineText(StringUtils2.highlight(info.message.content, keyword, context.getResources().getColor(R.color.high_text_color)));
            itemHolder.setAvatarImage(R.drawable.file_icon_unknow_big);
        }
        // The third text is hidden for every file row.
        itemHolder.setThirdTextVisibility(View.GONE);

        // For example, if the next result has a different searchType, the footer is shown and the
        // divider hidden. If the next result has the same type, the footer is hidden and the
        // divider shown.
        if (!isLastItem) {   //数据内的,判断下一条数据的searchType

            if (null == nextInfo) {    //没有下一条数据,显示footer
                showFooter(info, false, R.string.search_common_tips_footer);

            } else if (nextInfo.searchType != info.searchType) { //下一条有数据,且与当前不是同一类型数据-->显示footer
                showFooter(info, false, R.string.search_common_tips_footer);

            } else { //下一条有数据,且与当前是同一类型数据-->隐藏footer
                showFooter(info, true, R.string.search_common_tips_footer);
            }

        } else {   //每个数据的最后项,隐藏footer
            // The footer is hidden here, which shows the divider; updateDivider then adjusts the
            // divider from the next result.
            showFooter(info, true, R.string.search_common_tips_footer);

            updateDivider(info, nextInfo);
        }
    }


    /**
     * True makes the divider VISIBLE and false makes it GONE. A row whose layout has no divider is
     * skipped.
     */
    public void setDividerVisible(boolean isHidden) {
        if (divider == null) return;

        divider.setVisibility(isHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * A null info leaves the row untouched. When moreResult is false, it is replaced by the
     * negation of info.ifNextUpToLimit; a true moreResult is passed on unchanged.
     */
    public void bind(final SearchInfo info, SearchInfo nextInfo, String keyword, boolean moreResult) {
        if (info == null) {
            return;
        }
        if (!moreResult) {  //没有更多匹配时视为最后一项
            moreResult = !info.ifNextUpToLimit;
        }
        if (itemHolder != null) {
            // Clears the right icon and first-line drawables left by a previous binding of this
            // recycled holder before filling the row again.
            itemHolder.setRightIconVisibility(View.GONE);
            itemHolder.clearFirstLineDrawables();
            bindFileItem(info, nextInfo, keyword, moreResult);
        }
    }
}
