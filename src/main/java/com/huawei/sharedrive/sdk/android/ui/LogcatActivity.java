/*
 * Shows logcat lines reported by LogcatScanner and opens UninstallActivity when a line shows a
 * delete intent naming this package. The button starts the scan with this activity as the
 * LogcatObserver. Each line comes to handleNewLine, which posts it to handler to be appended to
 * txtInfo.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.log.LogcatObserver;
import com.huawei.sharedrive.sdk.android.log.LogcatScanner;

public class LogcatActivity extends Activity implements LogcatObserver {

	private static final String TAG = "LogcatActivity";
	
	private TextView txtInfo;
	
	private Handler handler;
	
	/**
	 * Each line is posted to handler first. A line must contain both
	 * "android.intent.action.DELETE" and this package's name to start UninstallActivity, which is
	 * started in a new task.
	 */
	@Override
	public void handleNewLine(String line) {
		Message msg = new Message();
		msg.obj = line;
		handler.sendMessage(msg);
		if (line.contains("android.intent.action.DELETE")){
			if (line.contains(getPackageName())){
				Toast.makeText(this, "uninstalled", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
			    intent.setClass(this,UninstallActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logcat);
		Button btnShowLogcat = (Button) findViewById(R.id.btnScanLogcat);
	    btnShowLogcat.setOnClickListener(new View.OnClickListener() {
	     
	     @Override
	     public void onClick(View v) {
	      // start scan
	      LogcatScanner.startScanLogcatInfo(LogcatActivity.this);
	     }
	    });
	    Button btnUninstallMe = (Button) findViewById(R.id.btnUninstallMe);
	    
	    txtInfo = (TextView) findViewById(R.id.txtInfo);
	    
	    // Created on the main thread in onCreate, before the button can start the scan, so lines
	    // are appended to txtInfo on that thread, each followed by a newline.
	    handler = new Handler() {
	    	 
    	     @Override
    	     public void handleMessage(Message msg) {
    	      txtInfo.append(msg.obj + "\n");
    	     }
    	     
    	    };
	}
	
}
