/*
 * Reuses the share dialog frame as a form for private server settings. createContentView inflates
 * six text fields, and the inherited message hook does nothing. Each getter reads its field's
 * trimmed text when called, so createContentView must have run first.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

public class PrivateServerDialog extends BaseShareDialog{
	private EditText editMelvenixIP;
	private EditText editMelvenixXmppHost;
	private EditText editMelvenixIsHttps;
	private EditText editMelvenixPort;
	private EditText editMCloudEndPoint;
	private EditText editOpenEndPoint;
	public PrivateServerDialog(Activity act) {
		super(act);
	}

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(mAct).inflate(R.layout.biz_private_server_info, null);
		editMelvenixIP = (EditText) view.findViewById(R.id.private_server_info_kdweiboip);
		editMelvenixXmppHost = (EditText) view.findViewById(R.id.private_server_info_kdweiboxmpphost);
		editMelvenixIsHttps = (EditText) view.findViewById(R.id.private_server_info_kdweiboishttps);
		editMelvenixPort = (EditText) view.findViewById(R.id.private_server_info_melvenixPort);
		editMCloudEndPoint = (EditText) view.findViewById(R.id.private_server_info_mcloudendpoint);
		editOpenEndPoint = (EditText) view.findViewById(R.id.private_server_info_openendpoint);

		return view;
	}

	@Override
	public void initShareContentByMsg(RecMessageItem recMsg, Group group) {
		//nothing to do
	}
	
	public String getMelvenixIP(){
		return editMelvenixIP.getText().toString().trim();
	}
	
	public String getMelvenixXmppHost(){
		return editMelvenixXmppHost.getText().toString().trim();
	}
	
	public boolean getMelvenixIsHttps(){
		// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or an empty
		// field give false.
		boolean isHttps =  Boolean.valueOf(editMelvenixIsHttps.getText().toString().trim()).booleanValue();
		return isHttps;
	}
	
	public int getMelvenixPort(){
		// Integer.parseInt throws NumberFormatException on an empty or non-numeric field; " 8080 "
		// gives 8080 after trimming.
		Integer port =  Integer.parseInt(editMelvenixPort.getText().toString().trim());
		return port;
	}
	
	public String getMCloudEndPoint(){
		return editMCloudEndPoint.getText().toString().trim();
	}
	
	public String getOpenEndPoint(){
		return editOpenEndPoint.getText().toString().trim();
	}
}
