/*
 * Builds the option rows for the focus-push detail page and decides the page type. readPageType
 * reads the type from the intent, tells the presenter to switch layout, and asks it to load a list
 * for any non-zero type. The presenter then calls loadConfigList, which gives weekdays for type 1
 * and meeting durations otherwise. Each list is pre-selected from values saved in FocusPushUtils
 * and sorted by rank with RankComparator.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.h.RankComparator;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送配置加载.
 */

public class FocusPushConfigLoader {
    private DetailPresenter presenter;


    public FocusPushConfigLoader(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载会议时长
     */
    private List<BaseConfigInfo> loadMeetingDurations() {
        List<BaseConfigInfo> result = new ArrayList<>();
        String selectedStr = FocusPushUtils.getSavedMeetingDuration();
        // Integer.parseInt throws if the saved value is null or not a plain integer, so a stored
        // duration must exist before this page type is opened.
        int selectedIndex = Integer.parseInt(selectedStr);
        // Three options with indexes 1–3. Rank equals position, so sorting keeps them in index
        // order, and only the saved index is selected.
        for (int i = 0; i < 3; i++) {
            int index = i + 1;
            String text = FocusPushUtils.getMeetingDurationLabel(String.valueOf(index));
            BaseConfigInfo info = new BaseConfigInfo(text, index);
            info.setRank(i);
            info.setSelected(index == selectedIndex);
            result.add(info);
        }
        Collections.sort(result, new RankComparator());
        return result;
    }

    /**
     * 加载工作日
     */
    private List<BaseConfigInfo> loadWorkdays() {
        List<BaseConfigInfo> result = new ArrayList<>();
        // The saved schedule is reduced to a string whose digits name the selected weekday
        // indexes.
        String workDay = FocusPushUtils.getWorkStartTime(FocusPushUtils.getSavedWorkSchedule());
        for (int i = 0; i < 7; i++) {
            int index = i + 1;
            String text = FocusPushUtils.getWeekdayNameByIndex(index);
            // Display order comes from normalizeWeekday rather than from the index, so the sorted
            // list can start on a different day than index 1.
            int rank = FocusPushUtils.normalizeWeekday(index);
            BaseConfigInfo info = new BaseConfigInfo(text, index);
            info.setRank(rank);
            // With nothing saved, indexes 1–5 start selected (i < 5). Otherwise a day is selected
            // when its digit appears in the saved string; for example "135" selects 1, 3 and 5.
            boolean defaultSelection = TextUtils.isEmpty(workDay) ? (i < 5) : workDay.contains(String.valueOf(index));
            info.setSelected(defaultSelection);
            result.add(info);
        }
        Collections.sort(result, new RankComparator());
        return result;
    }

    /**
     * 读取页面类型
     */
    public int readPageType(Intent intent) {
        // A null intent returns 0 without switching the layout or loading a list.
        int type = 0;
        if (intent != null) {
            type = intent.getIntExtra("extra_page_disturb_type", 0);
            presenter.switchPageMode(type);
            // Type 0 is the status page, which has no option list.
            if (type != 0) {
                presenter.loadConfigList(type);
            }
        }
        return type;
    }


    /**
     * 加载配置品详情列表
     */
    public List<BaseConfigInfo> loadConfigList(int type) {
        List<BaseConfigInfo> result = null;
        // Any type other than 1, including 2, gives meeting durations.
        if (type == 1) {
            result = loadWorkdays();
        } else {
            result = loadMeetingDurations();
        }
        return result;
    }

}
