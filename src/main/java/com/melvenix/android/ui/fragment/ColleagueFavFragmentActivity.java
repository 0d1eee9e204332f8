package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues the user marked as favourites (ColleagueFragment's favourites header): the cached
 * persons whose status has the favourite bit (PersonDetail.isFavorited). A row opens the person.
 */
public class ColleagueFavFragmentActivity extends SwipeBackActivity {

    private final List<PersonDetail> persons = new ArrayList<PersonDetail>();
    private ColleagueAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ColleagueAdapter(this, persons, false, false, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.openUserInfoById(ColleagueFavFragmentActivity.this, persons.get(position).id);
            }
        });
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            private List<PersonDetail> favorites;

            @Override
            public void run(Object data) throws AbsException {
                favorites = PersonStore.getInstance().queryWhere("(status & ?) != 0", "4");
            }

            @Override
            public void success(Object data) {
                persons.clear();
                persons.addAll(favorites);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }
}
