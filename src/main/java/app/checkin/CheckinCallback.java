/*
 * Callbacks through which the checkin logic pushes results to a view: work status, a sign result,
 * record lists with their point scopes and a per-date boolean map, the state-button parameters,
 * and a refresh request.
 */
package app.checkin;

import android.util.SparseBooleanArray;

import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;

import java.util.List;

public interface CheckinCallback {
    void updateStatus(int workProgress, boolean startOfWork, boolean isWqRule);

    void showSignResult(CheckinSignFinalData signData, int stype);

    /**
     * SparseBooleanArray maps int keys to booleans without boxing.
     */
    void showRecords(List<CheckinSignFinalData> datas, List<PointBean> scopes,
                     int workProgressTemp, SparseBooleanArray calendarDateMap);

    void showStateButton(CheckinStateBtnCtrl.Params params);

    void refresh();
}
