/*
 * Reads device calendars and their events through AgendaProvider and turns the events into an
 * upload bean. One shared instance is reached through getInstance, and its provider is built from
 * the application's content resolver.
 */
package app.agenda;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.model.CalendarBean;

import app.agenda.contract.AgendaUploadMapper;
import app.agenda.provider.AgendaProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程管理.
 */
public class AgendaManager {

    private AgendaProvider reader;

    /**
     * 按日历ID筛选日历账号.
     * @return  ID在列表中的日历.
     */
    private List<CalendarBean> filterCalendars(List<String> calendarIds) {
        ArrayList<CalendarBean> accountList = reader.queryCalendars();
        List<CalendarBean> list = new ArrayList<>();
        // Keeps each calendar whose id is in calendarIds, in provider order; with no calendars on
        // the device the result is empty.
        if(accountList != null && accountList.size()>0){
            for (CalendarBean calendarBean : accountList){
                if(calendarIds.contains(calendarBean.getCalendarId())){
                    list.add(calendarBean);
                }
            }
        }
        return list;
    }

    public AgendaManager() {
        reader = new AgendaProvider(EContactApplication.getInstance().getContentResolver());
    }

    public static AgendaManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, which is when the shared instance is
     * created.
     */
    private static class InstanceHolder {
        private static final AgendaManager instance = new AgendaManager();
    }

    public AccountListBean getAccountList(){
        if(reader == null){
            return null;
        }
        // Unfiltered, so every deduplicated calendar is listed; the list is null when the provider
        // has no resolver.
        ArrayList<CalendarBean> allAccountInfos = reader.queryCalendars();
        AccountListBean accountListBean = new AccountListBean();
        accountListBean.setList(allAccountInfos);
        return accountListBean;
    }

    /**
     * Returns null only when reader is null. Calendars are filtered by ids and events are read
     * whose start lies within fromTime..toTime inclusive, or that start earlier and repeat into it.
     */
    public AgendaUploadBean getUploadBean(ArrayList<String> ids, long fromTime, long toTime) {
        if(reader == null){
            return null;
        }

        List<CalendarBean> filterCalendars = filterCalendars(ids);
        // An empty id list gives no calendars and so no events.
        List<AgendaEventBean> agendaEvents = reader.queryAllEvents(filterCalendars, fromTime, toTime);

        return AgendaUploadMapper.toUploadBean(agendaEvents);
    }
}
