package com.galvonex.todonoticenew;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;

/**
 * The to-do list screen: one {@link TodoNoticeFragment} for the to-do type the intent names
 * ("intent_key_todo_type", "intent_key_query_todo_type"), narrowed to one app when
 * "go_to_appid" is given.
 */
public class TodoNoticeActivity extends SwipeBackActivity {
    private static final String FRAGMENT_TAG = "todo_notice_fragment";

    /**
     * The screen's view model of the to-do list of this type, shared by the fragments of the
     * screen that show the same list.
     */
    public static TodoNoticeViewModel getViewModel(FragmentActivity activity, int todoType, int queryTodoType) {
        TodoNoticeViewModel viewModel = ViewModelProviders.of(activity)
                .get("todo_notice_" + todoType + "_" + queryTodoType, TodoNoticeViewModel.class);
        viewModel.setTodoType(todoType);
        viewModel.setQueryTodoType(queryTodoType);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
            TodoNoticeFragment fragment = TodoNoticeFragment.newInstance(todoType);
            fragment.setQueryTodoType(getIntent().getIntExtra("intent_key_query_todo_type", 0));
            String appId = getIntent().getStringExtra("go_to_appid");
            if (appId != null) fragment.setAppId(appId);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }
}
