package com.galvonex.todonoticenew.model;

import android.util.SparseIntArray;

import com.aldemex.melvenix.client.R;

public final class TodoNoticeResIds {
    public final static SparseIntArray tabTitles;
    public final static SparseIntArray emptyHints;

    static {
        // Keys are appended in ascending order (-1, 0, 1, 2, 3), which lets SparseIntArray.append
        // add each one at the end without a sorted insert. A missing key makes get return 0 unless
        // a default is passed.
        tabTitles = new SparseIntArray();
        tabTitles.append(-1,
                R.string.todo_tab_title_at_me);
        tabTitles.append(0,
                R.string.todo_tab_title_notifications);
        tabTitles.append(1,
                R.string.todo_tab_title_approvals);
        tabTitles.append(2,
                R.string.todo_tab_title_processed);
        tabTitles.append(3,
                R.string.todo_tab_title_later);

        emptyHints = new SparseIntArray();
        emptyHints.append(-1,
                R.string.todo_notice_nodata_at_me);
        emptyHints.append(0,
                R.string.todo_notice_nodata_notifications);
        emptyHints.append(1,
                R.string.todo_notice_nodata_approvals);
        emptyHints.append(2,
                R.string.todo_notice_nodata_processed);
        emptyHints.append(3,
                R.string.todo_notice_nodata_later);


    }
}
