/*
 * Parses country entries from a string-array resource on a background task, keeps them for letter
 * lookup and keyword filtering, and returns a chosen entry to the calling activity.
 * loadCountryCodes must finish first, because it sets countryCodes, which filterCountries and
 * getPositionForLetter read. Both tasks store their id in taskId, so cancelRequest only reaches
 * the most recently started one. Both tasks also report to the view from setView, so setView must
 * be called before either task completes.
 */
package com.galvonex.account.login.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.sharedrive.R;
import com.melvenix.android.base.Startable;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.presenter.CountryCodeView;

import java.util.ArrayList;
import java.util.List;

import e.k.a.task.TaskManager;

public class CountryCodePresenter implements Startable {

    private List<CountryCodeBean> countryCodes;
    private int taskId;
    private CountryCodeView view;

    @Override
    public void start() {
    }

    public void cancelRequest(){
        TaskManager.getInstance().getThreadPool().cancel(taskId, true);
    }

    /**
     * A null selection is ignored and the activity stays open. Otherwise the entry goes back as an
     * extra under "extra_coutry_codes", which the receiver must read by that exact key, and the
     * activity finishes.
     */
    public void returnSelectedCountry(Activity activity, CountryCodeBean countryCode){
        if (countryCode == null){
            return;
        }
        Intent data = new Intent();
        // 把选择好的国家码信息返回
        data.putExtra("extra_coutry_codes",countryCode);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void setView(CountryCodeView view) {
        this.view = view;
    }

    /**
     * 根据首字母获取其在集合中的第一个位置
     *
     * @param sortStr 比如：A,B,C,D
     */
    public int getPositionForLetter(String sortStr) {

        // "#" and a not-yet-loaded list both map to position 0. Otherwise a linear scan returns
        // the first index whose firstLetter text equals sortStr, so letters A, A, B give 2 for
        // "B", and -1 is returned when nothing matches.
        if("#".equals(sortStr)){
            return 0;
        }

        if (countryCodes==null){
            return 0;
        }

        for (int i = 0; i < countryCodes.size(); i++) {
            CountryCodeBean personDetail = countryCodes.get(i);
            if (personDetail.firstLetter.toString().equals(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matching is a case-sensitive substring test on name or code, so keyword "86" matches codes
     * "86" and "886"; null entries are skipped. Matches go to onHotCountryCodes and failures leave
     * the view untouched.
     */
    public void filterCountries(final String keyword){
        if (countryCodes == null || countryCodes.isEmpty()){
            return;
        }
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            private List<CountryCodeBean> result;

            @Override
            public void doInBackground(Object lock) throws AbsException {
                if (countryCodes == null || countryCodes.isEmpty()){
                    return;
                }
                result = new ArrayList<CountryCodeBean>();
                for (CountryCodeBean countryCode : countryCodes){
                    if (countryCode == null){
                        continue;
                    }
                    if (countryCode.name.contains(keyword) || countryCode.code.contains(keyword)){
                        result.add(countryCode);
                    }
                }
            }

            @Override
            public void onSuccess(Object lock) {
                view.onHotCountryCodes(result);
            }

            @Override
            public void onError(Object lock, AbsException e) {
            }
        });
    }

    public void loadCountryCodes(final Context context){
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            private List<CountryCodeBean> result;

            @Override
            public void doInBackground(Object lock) throws AbsException {
                String[] codeStringArray = context.getResources().getStringArray(com.aldemex.melvenix.client.R.array.country_codes);
                if (codeStringArray != null && codeStringArray.length > 0){
                    result = new ArrayList<CountryCodeBean>(codeStringArray.length);
                    String[] values = null;
                    for (String codeString : codeStringArray) {
                        // Each entry is read as "name/code/letter" with every part trimmed, so
                        // "Chad / 235 / C" gives name Chad, code 235 and letter C. Entries that
                        // don't split into exactly three parts are dropped, and an empty array
                        // leaves result null.
                        values = codeString.trim().split("/");
                        if (values != null && values.length == 3) {
                            CountryCodeBean countryCode = new CountryCodeBean();
                            countryCode.name = values[0].trim();
                            countryCode.code = values[1].trim();
                            countryCode.firstLetter = values[2].trim();
                            result.add(countryCode);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object lock) {
                // The list is stored before the view sees it, so later filter and lookup calls use
                // these entries. A null result also clears the stored list.
                countryCodes = result;
                view.onCountryCodes(result);
            }

            @Override
            public void onError(Object lock, AbsException e) {
            }
        });
    }
}
