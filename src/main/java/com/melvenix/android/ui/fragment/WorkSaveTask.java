package com.melvenix.android.ui.fragment;

import android.os.AsyncTask;

import com.melvenix.android.domain.Todo;
import com.melvenix.android.domain.TodoMessage;

import java.util.List;

import org.json.JSONObject;

class WorkSaveTask extends AsyncTask<Object, Object, Object> {
    final WorkListCallback callback;
    final JSONObject json;

    WorkSaveTask(WorkListCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Locks on the shared DAO so two responses for the same fragment can't interleave their
        // delete and insert steps.
        synchronized (callback.fragment.todoDao) {
            int count = 0;
            try {
                Todo todo = new Todo(json);
                if (todo.getItems() != null) {
                    List<TodoMessage> list = todo.getItems();
                    count = list.size();
                    if (count > 0) {
                        if (callback.refresh) {
                            callback.fragment.todoDao.deleteAll();
                        }

                        callback.fragment.todoDao.bulkInsert(list);
                        callback.fragment.maxId = "" + list.get(count - 1).getUpdateDate().getTime();
                    } else {
                        // An empty item list clears the category only on a refresh.
                        if (callback.refresh) callback.fragment.todoDao.deleteByCategory();
                    }

                } else {
                    if (callback.refresh)callback.fragment.todoDao.deleteByCategory();
                }

            } catch (Exception e) {
                // count is set before the writes, so a failure during them still passes the list
                // size to onPostExecute.
                e.printStackTrace();
            }
            return count;
        }
    }

    @Override
    protected void onPostExecute(Object count) {
        super.onPostExecute(count);
        if (callback.refresh) {
            callback.fragment.refreshLayout.setRefreshComplete();
        }

        // Fewer than 20 items is read as the last page. For example, 12 items ends paging, while
        // 20 sets the footer back toward Idle.
        if ((Integer) count < 20) {
            callback.fragment.setFooterTheEnd();
        } else {
            callback.fragment.setFooterIdle();
        }


    }
}
