package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.Task;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.request.OkHttpNormalGetRequest;
import com.melvenix.android.request.OkHttpNormalPostRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The discussion of a task, opened from the work list with "task_id" (and "todo_id", "category",
 * "comment_count"). It shows the task and lets the user add comments to it; the new comment
 * count goes back to the caller as "comment_count".
 */
public class DiscussTaskFragment extends SwipeBackActivity {

    private String taskId;
    private int commentCount;
    private TextView taskView;
    private EditText input;
    private final List<String> comments = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getStringExtra("task_id");
        commentCount = getIntent().getIntExtra("comment_count", 0);
        if (taskId == null || taskId.length() == 0) {
            finish();
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        taskView = new TextView(this);
        root.addView(taskView);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(input.getText().toString().trim());
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        loadTask();
    }

    private void loadTask() {
        OkHttpNormalGetRequest request = new OkHttpNormalGetRequest(
                String.format("/task/show/%s.json", taskId), new Response.Callback2<JSONObject>() {
                    @Override
                    protected void onError(NetworkException error) {
                        ToastUtils2.showToastWithDuration(DiscussTaskFragment.this,
                                error == null ? "" : error.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onSuccess(JSONObject data) {
                        try {
                            Task task = new Task(data);
                            taskView.setText(task.content);
                        } catch (WeiboException e) {
                            taskView.setText("");
                        }
                    }
                });
        NetworkManager.getInstance().submitRequest(request);
    }

    private void sendComment(final String content) {
        if (content.length() == 0) {
            return;
        }
        OkHttpNormalPostRequest request = new OkHttpNormalPostRequest(
                String.format("/task/comment/%s.json", taskId), new Response.Callback2<JSONObject>() {
                    @Override
                    protected void onError(NetworkException error) {
                        ToastUtils2.showToastWithDuration(DiscussTaskFragment.this,
                                error == null ? "" : error.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onSuccess(JSONObject data) {
                        comments.add(content);
                        adapter.notifyDataSetChanged();
                        input.setText("");
                        commentCount++;
                        Intent result = new Intent();
                        result.putExtra("task_id", taskId);
                        result.putExtra("comment_count", commentCount);
                        setResult(RESULT_OK, result);
                    }
                });
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        request.setParams(params);
        NetworkManager.getInstance().submitRequest(request);
    }
}
