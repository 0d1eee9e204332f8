/*
 * Describes one sign-in reminder: time string, on/off flag, cancel flag, id, and the weekdays it
 * fires on as a 7-bit mask. Bit 0 is Sunday through bit 6 Saturday, indexed by DAY_INTS and by the
 * 1-based day numbers that isContainDay and the string setter take. fromCursor rebuilds an
 * instance with Gson from the json column, and getWeekMarks turns the mask into labels loaded from
 * resources when the class initializes.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonData;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

@NBSInstrumented
public class SignRemindNewInfo extends JsonData implements Serializable, IProguardKeeper {
    /**
     * EVERY_DAY sets all seven bits (127); WORK_DAY sets bits 1 to 5, Monday to Friday (62).
     */
    public static final int EVERY_DAY = 0b1111111;
    public static final int WORK_DAY = 0b0111110;
    public static final int REMIND_SUNDAY = 1;
    public static final int REMIND_MONDAY = 1 << 1;
    public static final int REMIND_TUEDAY = 1 << 2;
    public static final int REMIND_WENDAY = 1 << 3;
    public static final int REMIND_TURDAY = 1 << 4;
    public static final int REMIND_FRIDAY = 1 << 5;
    public static final int REMIND_STADAY = 1 << 6;
    /**
     * Index i holds the bit for day number i+1, with 1 meaning Sunday; DAY_STRS keeps the same
     * order.
     */
    public static final int[] DAY_INTS = new int[]{REMIND_SUNDAY,
            REMIND_MONDAY, REMIND_TUEDAY, REMIND_WENDAY, REMIND_TURDAY,
            REMIND_FRIDAY, REMIND_STADAY};
    /**
     * Each label is resolved once, when the class is first loaded, and reused afterwards.
     */
    private static final String SUNDAY_STR = AppHelper.getString3(R.string.checkin_remind_sunday);
    private static final String MONDAY_STR = AppHelper.getString3(R.string.checkin_remind_monday);
    private static final String TUEDAY_STR = AppHelper.getString3(R.string.checkin_remind_tuesday);
    private static final String WENDAY_STR = AppHelper.getString3(R.string.checkin_remind_wednesday);
    private static final String TURDAY_STR = AppHelper.getString3(R.string.checkin_remind_thursday);
    private static final String FRIDAY_STR = AppHelper.getString3(R.string.checkin_remind_friday);
    private static final String STADAY_STR = AppHelper.getString3(R.string.checkin_remind_saturday);
    private static final String WORKDAY_STR = AppHelper.getString3(R.string.checkin_remind_working_day);
    private static final String EVERYDAY_STR = AppHelper.getString3(R.string.checkin_remind_every_day);
    private static final String[] DAY_STRS = new String[]{SUNDAY_STR,
            MONDAY_STR, TUEDAY_STR, WENDAY_STR, TURDAY_STR,
            FRIDAY_STR, STADAY_STR};
    /**
     * 提醒时间
     */
    private String remindTime;
    /**
     * 提醒星期几
     */
    private int remindWeekDate;
    /**
     * 是否提醒
     */
    private boolean isRemind;
    /**
     * 是否作废
     */
    private boolean isCancle;
    private String id;

    /**
     * Only the json column is read; the other columns exist for queries and do not fill any field.
     */
    public static SignRemindNewInfo fromCursor(Cursor cursor) {
        String json  = cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        return NBSGsonInstrumentation.fromJson(gson, json, SignRemindNewInfo.class);
    }

    public String getId() {
        return id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    /**
     * The exact masks 62 and 127 map to single labels and 0 to ""; any other mask joins its day
     * labels with commas in Sunday-to-Saturday order and drops the trailing comma. Example: 65
     * (bits 0 and 6) gives the Sunday and Saturday labels.
     */
    public String getWeekMarks() {
        if (WORK_DAY == remindWeekDate) {
            return WORKDAY_STR;
        } else if (EVERY_DAY == remindWeekDate) {
            return EVERYDAY_STR;
        } else if (remindWeekDate == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            if ((remindWeekDate & DAY_INTS[i]) > 0) {
                sb.append(DAY_STRS[i]).append(",");
            }
        }
        String marks = sb.toString();
        return marks.substring(0, marks.length() - 1);
    }

    public boolean isCancle() {
        return isCancle;
    }

    /**
     * 根据每个position的位置表示星期几，
     * 1表示周日，2表示周1，依次类推
     */
    public boolean isContainDay(int postion) {
        // postion must be 1 to 7; e.g. 4 tests DAY_INTS[3] = 8, Wednesday.
        return (remindWeekDate & SignRemindNewInfo.DAY_INTS[postion - 1]) > 0;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setCancle(boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    /**
     * 根据数字字符串设置，每个字符'1'~'7'表示星期几（'1'表示周日，'7'表示周六）
     */
    public void setRemindWeekDate(String remindWeekDate) {
        // Resets the mask, then ORs in one bit per character, so duplicates change nothing and an
        // empty string yields 0. Example: "135" sets 1 | 4 | 16 = 21 (Sunday, Tuesday, Thursday).
        // Characters outside '1' to '7' index outside DAY_INTS and throw.
        this.remindWeekDate = 0;
        for (int i = 0, l = remindWeekDate.length(); i < l; i++) {
            this.remindWeekDate |= DAY_INTS[remindWeekDate.charAt(i) - '0' - 1];
        }
    }
}
