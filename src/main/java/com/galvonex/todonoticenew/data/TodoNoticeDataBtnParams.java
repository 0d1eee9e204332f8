package com.galvonex.todonoticenew.data;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按键设置. 用于扩展按键列表
 */
public class TodoNoticeDataBtnParams implements Serializable {


    public List<BtnParam> btnParamList = null;

    private static BtnParam defaultBtnAtParamIgnore = new BtnParam();
    private static BtnParam defaultBtnParamLater = new BtnParam();

    public TodoNoticeDataBtnParams() {
        defaultBtnAtParamIgnore.btnIsDeal = "1";
        defaultBtnAtParamIgnore.btnAction = "2";
        defaultBtnAtParamIgnore.btnText = AppUtils.getResString(R.string.todo_notice_ignore);


        defaultBtnParamLater.btnIsDeal = "1";
        defaultBtnParamLater.btnAction = "1";
        defaultBtnParamLater.btnText = AppUtils.getResString(R.string.todo_notice_item_later);
    }

    public static List<BtnParam> getBtnParams(int todoType) {

        List<BtnParam> params = new ArrayList<>();
        params.add(defaultBtnAtParamIgnore);
        // Type 3 items get only the ignore button; every other type gets ignore then later. The
        // same shared objects appear in every list, so editing a button in one list changes it
        // everywhere.
        if (todoType != 3) {
            params.add(defaultBtnParamLater);
        }
        return params;
    }


    public static class BtnParam implements Serializable {
        public String btnText = "";
        public String btnDoneText = "";
        public String btnIsDeal = "";
        public String btnAction = "";
    }
}
