package com.melvenix.android.ui.viewmodel;

import app.medal.PersonInfo2;
import com.melvenix.android.base.Startable;
import com.melvenix.android.ui.appsort.SearchResultView;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact picker operations. The id and name methods turn a selection into request-ready strings
 * or lists.
 */
public interface ContactPickerView extends Startable {
    /**
     * Every parameter is passed as a string, including flags such as the modes and isMore.
     */
    void showSelectedMembers(String title, String defaultMode, String singleMode, String allFileRangeIds, String fileRangeIds, String singleIds, String isMore, String fileName);

    void showTitle(String title);

    void setSearchView(SearchResultView searchResultView);

    void showTitleAndHint(String title, String operateHint);

    String getIds(List<PersonInfo2> list);

    List<PersonInfo2> toPersonInfos(List<PersonDetail> persons);

    String getNames(List<PersonInfo2> list);

    ArrayList<String> getIdList(List<PersonInfo2> selectedPersonInfos);
}
