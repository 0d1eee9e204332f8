/*
 * Keeps one shared instance holding the list of filter choices and the current SearchFileCondition
 * for file search. loadFilters fills the list through SearchRequests.fetchLastSenders. The
 * category, file type and time range setters each write into the condition and then pass the whole
 * condition to a SearchBaseView through showFileDetail. buildSummary and findFilterName turn the
 * condition back into display text by matching its values against filter values, so category names
 * appear only once the filters are loaded. clearCondition and clearSelection reset the condition
 * and the selection flags separately.
 */
package com.galvonex.search.file.query;

import android.content.Context;
import android.text.TextUtils;

import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils2;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.request.SearchRequests;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class FileFilterManager {
    private static FileFilterManager instance;

    private List<FileFilterItem> filters = new ArrayList<>();
    private SearchFileCondition condition = new SearchFileCondition();

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static FileFilterManager getInstance() {
        if (instance == null) {
            synchronized (FileFilterManager.class) {
                instance = new FileFilterManager();
            }
        }
        return instance;
    }

    /**
     * Marks as selected only the items whose value equals the argument and clears all the others.
     * Items with an empty value are skipped and keep their flag, and a null argument deselects
     * every non-empty item.
     */
    public void selectFilter(String value) {
        for (FileFilterItem item : filters) {
            if (TextUtils.isEmpty(item.value)) {
                continue;
            }

            if (item.value.equals(value)) {
                item.selected = true;
            } else {
                item.selected = false;
            }

        }
    }

    /**
     * 是否 有 过滤条件
     */
    public boolean hasActiveFilter() {
        return !TextUtils.isEmpty(condition.timeRange) || !TextUtils.isEmpty(condition.category) || !TextUtils.isEmpty(condition.fileType);
    }

    /**
     * Leaves the selected flags of the filters unchanged; clearSelection does the reverse and
     * leaves the condition unchanged.
     */
    public void clearCondition() {
        condition.reset();
    }

    public void clearSelection() {
        for (FileFilterItem item : filters) {
            item.selected = false;
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the manager's
     * filters.
     */
    public List<FileFilterItem> getFilters() {
        return filters;
    }

    /**
     * Joins category name, time range label and file type in that order, each followed by three
     * spaces and never trimmed. For example, a matched category C and timeRange "1" give "C   "
     * plus the today label plus "   ".
     */
    public String buildSummary(Context ctx) {
        StringBuilder summarySb = new StringBuilder();
        String selectCategoryName = findFilterName(condition.category);
        String timeRangeName = "";
        if (!TextUtils.isEmpty(condition.timeRange)) {
            // Integer.valueOf throws NumberFormatException if timeRange is not numeric. Codes
            // without a case, such as 3, add no time label.
            int type = Integer.valueOf(condition.timeRange);
            switch (type) {
                case 1: {
                    timeRangeName = ctx.getString(R.string.search_file_today_text);
                }
                break;
                case 2: {
                    timeRangeName = ctx.getString(R.string.search_file_yesterday_text);
                }
                break;
                case 4: {
                    timeRangeName = ctx.getString(R.string.search_file_last_week_text);
                }
                break;
                case 8: {
                    timeRangeName = ctx.getString(R.string.search_file_last_month_text);
                }
                break;
                case 90: {
                    timeRangeName = ctx.getString(R.string.search_file_last_three_month_text);
                }
                break;
                case 91: {
                    timeRangeName = ctx.getString(R.string.search_file_before_three_month_text);
                }
                break;

            }
        }


        // The file type is shown as its raw value, except the special marker value checked below,
        // which is replaced by a fixed label.
        String ftypeName = condition.fileType;

        if (!TextUtils.isEmpty(selectCategoryName)) {
            summarySb.append(selectCategoryName);
            summarySb.append(" ");
            summarySb.append(" ");
            summarySb.append(" ");
        }

        if (!TextUtils.isEmpty(timeRangeName)) {
            summarySb.append(timeRangeName);
            summarySb.append(" ");
            summarySb.append(" ");
            summarySb.append(" ");
        }

        if (!TextUtils.isEmpty(ftypeName)) {
            if (ftypeName.equals("OTHER#FILE#TPYE")) {
                ftypeName = "其他类型";
                summarySb.append(ftypeName);
                summarySb.append(" ");
                summarySb.append(" ");
                summarySb.append(" ");
            } else {
                summarySb.append(ftypeName);
                summarySb.append(" ");
                summarySb.append(" ");
                summarySb.append(" ");
            }

        }

        return summarySb.toString();
    }

    /**
     * Returns the live condition rather than a copy, so a caller's edits are seen by later
     * applyCondition calls.
     */
    public SearchFileCondition getCondition() {

        if (condition == null) {
            condition = new SearchFileCondition();
        }
        return condition;
    }

    /**
     * Returns the display name of the first filter whose value equals currentFilter trimmed, or an
     * empty string when the list is empty or nothing matches. currentFilter must not be null once
     * any filter has a non-empty value, because it is trimmed.
     */
    public String findFilterName(String currentFilter) {
        if (filters.size() <= 0) {
            return "";
        }

        for (FileFilterItem item : filters) {
            if (TextUtils.isEmpty(item.value)) {
                continue;
            }

            if (item.value.equals(currentFilter.trim())) {
                return item.displayName;
            }
        }
        return "";
    }

    /**
     * The callback replaces the filters only when the response succeeds with a non-null result;
     * otherwise the previous filters stay.
     */
    public void loadFilters() {
        SearchRequests.fetchLastSenders(null, 7, new Consumer<Response<List<FileFilterItem>>>() {
            @Override
            public void accept(Response<List<FileFilterItem>> res) {
                if (res.isSuccess() && res.getResult() != null) {
                    setFilters(res.getResult());
                }
            }
        });
    }

    public void setCategory(SearchBaseView searchFileView, String category) {
        condition.category = category;
        applyCondition(searchFileView);
    }

    /**
     * Each setter writes one field and then calls this, so the view receives every field set so
     * far on the same shared object.
     */
    public void applyCondition(SearchBaseView searchBaseView) {
        searchBaseView.showFileDetail(condition);
    }

    public void setFileType(SearchBaseView searchFileView, String fileType) {
        condition.fileType = fileType;
        applyCondition(searchFileView);
    }

    /**
     * Turns a range code into timeRange, a cut-off in epoch seconds and an operator. Codes 4, 8
     * and 90 mean on or after 7, 30 or 90 days before the current date ("gte"), and 91 means on or
     * before 90 days ago ("lte"). Any other code clears all three fields.
     */
    public void setTimeRange(SearchBaseView searchFileView, int type) {
        String operator = "";
        String timeStamp = "";
        long time;
        String timeRange = "";
        timeRange += type;
        long now = DateUtils2.currentTimeMillis() / 1000;
        String endTime = DateUtils2.getCurrentDateString();
        switch (type) {
            case 4: {
                // The offset is counted in 86400000 ms units (one day) from the current date
                // string and then divided by 1000 to get seconds. A result of 0 is stored as an
                // empty timeStamp.
                time = DateUtils2.getOffsetTime(endTime, -7, 86400000) / 1000;
                operator = "gte";
                timeStamp = time == 0 ? "" : String.valueOf(time);
            }
            break;
            case 8: {
                time = DateUtils2.getOffsetTime(endTime, -30, 86400000) / 1000;
                operator = "gte";
                timeStamp = time == 0 ? "" : String.valueOf(time);
            }
            break;
            case 90: {
                time = DateUtils2.getOffsetTime(endTime, -90, 86400000) / 1000;
                operator = "gte";
                timeStamp = time == 0 ? "" : String.valueOf(time);
            }
            break;
            case 91: {
                time = DateUtils2.getOffsetTime(endTime, -90, 86400000) / 1000;
                operator = "lte";
                timeStamp = time == 0 ? "" : String.valueOf(time);
            }
            break;
            default: {
                timeStamp = "";
                timeRange = "";
            }
        }

        // The three time fields are always written together, so they describe the same range.
        condition.timeRange = timeRange;
        condition.timeStamp = timeStamp;
        condition.timeOperator = operator;

        applyCondition(searchFileView);
    }

    /**
     * Refills the existing list instead of replacing it, so a list obtained from getFilters sees
     * the new items; null simply empties it.
     */
    public void setFilters(List<FileFilterItem> filters) {
        this.filters.clear();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }
}
