/*
 * Menu that opens one test screen per button and registers itself with SDKApplication; click maps
 * each button id to the screen it starts.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SDKApplication.getInstance().addActivity(this);
    }
    
    
    /**
     * Each known button starts its screen; ids not listed are ignored.
     */
    public void click(View v){
        
        switch(v.getId()){
        case R.id.btn_file:
            startActivity(new Intent(this,SSFActivity.class));
            break;
        case R.id.btn_share:
            startActivity(new Intent(this,ShareActivity.class));
            break;
        case R.id.btn_folder:
            startActivity(new Intent(this,FolderActivity.class));
            break;
        case R.id.btn_userer:
            startActivity(new Intent(this,UserActivity.class));
            break;
        case R.id.btn_async_task:
            startActivity(new Intent(this,AsyncTaskActivity.class));
            break;
        case R.id.btn_main_test:
            startActivity(new Intent(this,MainActivityV2.class));
            break;
        }
    }
}
