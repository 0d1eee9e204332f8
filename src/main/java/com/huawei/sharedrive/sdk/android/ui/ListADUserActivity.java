/*
 * Searches users by keyword through ShareClient and lists their names. onCreate reads the token
 * from the launching intent, then init binds an ArrayAdapter to contentData. click runs the search
 * on a background thread and hands a list of names to handler. handler replaces contentData on the
 * main thread and notifies the adapter, so the list only changes on that thread.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.ADUserSearchRequest;
import com.huawei.sharedrive.sdk.android.model.response.ADUser;
import com.huawei.sharedrive.sdk.android.service.ShareClient;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") 
public class ListADUserActivity extends Activity
{

    /**
     * Token from the intent's "token" extra; null if the screen was started without it.
     */
    private String token;

    private ShareClient client;

    private EditText keyWord;

    private ListView content;

    /**
     * Backing list of the adapter; the adapter holds this same list, so it is changed in place and
     * never reassigned.
     */
    private List<String> contentData = new ArrayList<String>();

    private ArrayAdapter<String> adapter;

    /**
     * Expects msg.obj to be a List<String>; clearing before addAll replaces every row rather than
     * appending.
     */
    private Handler handler = new Handler()
    {
        
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            contentData.clear();
            contentData.addAll((List<String>)msg.obj);
            adapter.notifyDataSetChanged();
        }
    };
    
    private void getData()
    {
        Intent intent = this.getIntent();
        token = intent.getStringExtra("token");
    }
    
    
    private void init()
    {
        content = (ListView)findViewById(R.id.content);
        keyWord = (EditText)findViewById(R.id.et_keyword);
        client = ShareClient.getInstance();
        adapter  =new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,contentData);
        content.setAdapter(adapter);
    }
    
    
    /**
     * The keyword is read on the main thread before the worker starts, since views are only
     * touched there. A null result becomes an empty list. A ClientException is only printed, so
     * the list keeps its earlier rows.
     */
    public void click(View v)
    {
        if (v.getId() == R.id.btn_search)
        {
            final ADUserSearchRequest request = new ADUserSearchRequest();
            request.setKeyword(keyWord.getText().toString());
            new Thread(){
                
                public void run()
                {
                    List<ADUser> result;
                    try
                    {
                        result = client.listADUser(token, request);
                        List<String> names = new ArrayList<String>();
                        if (result != null){
                            for (int i =0; i< result.size();i++){
                                names.add(result.get(i).getName());
                            }
                        }
                        // an empty answer (no body) also clears the earlier results
                        handler.sendMessage(handler.obtainMessage(0, names));
                        
                    }
                    catch (ClientException e)
                    {
                        e.printStackTrace();
                    }
                    
                }
                
            }.start();
        }
    }

    /**
     * requestWindowFeature has to run before setContentView, and init needs the content view in
     * place to find its views.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lsit_ad_user);
        getData();
        init();
    }
}
