/*
 * Drives team-space requests from a test screen. Button taps start worker threads; each thread
 * builds one request, sends it through a shared client singleton and posts the result back through
 * a Handler to a single text view. LoginV2Thread must run before the other threads, because it
 * fills in the authorization token and owner id they read, and until then those fields are null.
 * The server address and credentials live in the "config" preferences. They are edited in a dialog
 * and pushed into the client URL settings both at creation and when the dialog is confirmed.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.AllTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.CreateTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.GetTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.MyTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.Order;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceAddMemberRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceMemberListRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceMemberMessageRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UpdataTeamSpaceMemberRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UpdataTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceEntity;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceListResourse;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceMemberListResourse;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceMemberShipsEntity;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.TeamClient;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * The instrumentation annotation pairs with the enter and exit calls in onClick; the class is one
 * screen plus a set of Runnable request threads.
 */
@NBSInstrumented
public class TeamActivity extends Activity {
	private static final String TAG = "TeamActivity";
	/**
	 * Set in onCreate and used by sendInfo and showExceptionInfo to move results from worker
	 * threads to the main thread.
	 */
	private Handler handler = null;
	/**
	 * Filled by LoginV2Thread from the login response: authorization is the token every team and
	 * folder request passes, and owerid is the user id sent for the my-team-spaces list.
	 */
	private String address,authorization,owerid,refreshToken;
	/**
	 * Opened on the "config" file in private mode; holds the address, username and password keys
	 * read at start and rewritten by the dialog.
	 */
	private SharedPreferences preferences;
	private TextView tv_content;
	/**
	 * Last login response, passed whole to sendInfo so that a null result takes the error branch.
	 */
	private UserResponseV2 userResponseV2;
	/**
	 * Set only when the server dialog is confirmed, so logging in before using the dialog passes
	 * null login name and password to the request.
	 */
	private String username,password;
	/**
	 * Must run after setContentView, since it looks the view up in the inflated layout.
	 */
	private void findViews() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}
	/**
	 * Posts a non-null result as code 1 with the object itself, so the handler shows its
	 * toString(); a null result becomes code 2 carrying a fixed error text instead.
	 */
	private void sendInfo(Object obj) {
		if (obj != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = "服务器出错，或者JACKSON解析出错";
			handler.sendMessage(msg);
		}
	}
	/**
	 * Routes a failure to the handler as code 2 carrying the exception message, and also writes
	 * that message to the error log.
	 */
	private void showExceptionInfo(Exception e) {
		String msg = e.getMessage();
		Message message = Message.obtain();
		message.what = 2;
		message.obj = msg;
		handler.sendMessage(message);
		Log.e(TAG, msg);
	}
	/**
	 * Runs the folder listing on a worker thread; its output goes to the log only, not to the text
	 * view.
	 */
	private void test() {
		new Thread(new getFileListThread()).start();
	}
   /**
    * Bound from the layout; the login runs on a worker thread and its result arrives later, so
    * other buttons pressed in the meantime still see null credentials.
    */
   public void login(android.view.View v) {
	   new Thread(new LoginV2Thread()).start();
}
   /**
    * Shared click entry for the test, my-team-spaces and member-list buttons; each tap starts a
    * new thread, so repeated taps run requests concurrently.
    */
   public void onClick(android.view.View view) {
       // The enter and exit calls bracket the whole switch so every branch is reported; ids not
       // listed fall through with no action.
       NBSActionInstrumentation.onClickEventEnter(view, this);
       switch (view.getId()) {
	   case R.id.test_btn:
		   test();
		   break;
		   case R.id.myteamspacelist_btn:
		   new Thread(new MyTeamSpaceListThread()).start();
		   break;
		   case R.id.teamspacememberlist_btn:
		   new Thread(new getTeamSpaceMemberListThread()).start();
		   break;
	}
       NBSActionInstrumentation.onClickEventExit();
   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_space);
		// Read here before the dialog is ever shown, so the V2 client gets the last saved address
		// on every start.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		// With no saved address, the concatenation yields the text "null/uam", and the UFM URL is
		// given null.
		CommonClientV2.getInstanceV2().setUAMURL(preferences.getString("address", null)+"/"+"uam");
		CommonClientV2.getInstanceV2().setUFMURL(preferences.getString("address", null));
		setTitle("团队空间");
		// Created before any button can start a thread, since every thread posts through it.
		handler = new MyHandler();
		findViews();
		SDKApplication.getInstance().addActivity(this);
	}
	/**
	 * Handles messages on the main thread that created it; only code 1 updates tv_content, and
	 * messages with other codes are received but change nothing on screen.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_content.setText(msg.obj.toString());
			}
		}
	}
	/**
	 * Shows a dialog prefilled from preferences; on OK it saves all three fields first and only
	 * then checks them, so empty values are still stored.
	 */
	public void serverAddress(View v) {
		if (v.getId() == R.id.btn_server_address) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("服务器配置");
			View view = LayoutInflater.from(this).inflate(
					R.layout.server_config, null);
			final EditText et_address = (EditText) view
					.findViewById(R.id.et_server_address);
			final EditText et_username = (EditText) view
					.findViewById(R.id.et_username);
			final EditText et_password = (EditText) view
					.findViewById(R.id.et_password);
			// Null defaults leave the fields empty on first use.
			et_address.setText(preferences.getString("address", null));
			et_username.setText(preferences.getString("username", null));
			et_password.setText(preferences.getString("password", null));
			builder.setView(view);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Fields are overwritten even when empty; the login thread reads
							// username and password from these fields.
							address = et_address.getText().toString();
							username = et_username.getText().toString();
							password = et_password.getText().toString();
							// commit writes synchronously, before any of the checks below.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("address", address);
							editor.putString("username", username);
							editor.putString("password", password);
							editor.commit();
							// An empty username or password only shows a warning; it stops neither
							// the save nor the URL update.
							if (TextUtils.isEmpty(username))
								Toast.makeText(TeamActivity.this, "用户名不能为空", Toast.LENGTH_LONG)
										.show();
							if (TextUtils.isEmpty(password))
								Toast.makeText(TeamActivity.this, "密码不能为空", Toast.LENGTH_LONG)
										.show();
							// Only an empty address skips the URL update; a non-empty address A
							// sets the UFM URL to A and the UAM URL to A/uam.
							if (TextUtils.isEmpty(address)) {
								// The duration 1 matches Toast.LENGTH_LONG.
								Toast.makeText(TeamActivity.this, "服务器地址不能为空",1).show();
							} else {
								// The older client's service URL is set here too, which onCreate
								// does not do, so it changes only after the dialog is confirmed.
								CommonClient.getInstance().setServiceURL(address);
								CommonClientV2.getInstanceV2().setUAMURL(address+"/"+"uam");
								CommonClientV2.getInstanceV2().setUFMURL(address);
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	/**
	 * Logs in with the saved username and password plus fixed device details, then stores the
	 * token, refresh token and user id for the other threads.
	 */
	private class LoginV2Thread implements Runnable {
		/**
		 * The singleton is fetched when the Runnable is constructed on the main thread, not inside
		 * run().
		 */
		UserClientV2 client =UserClientV2.getInstance();
		@Override
		public void run() {
			UserRequestV2 request = new UserRequestV2();
			request.setLoginName(username);
			request.setPassword(password);
			request.setDeviceSN("138888899819589");
			request.setDeviceOS("MIUI 2.3.5");
			request.setDeviceName("xiaomi-one");
			request.setDeviceAgent("V1.1");
			try {
				// userResponseV2 is replaced even when the login returns null, while the token and
				// id fields keep their earlier values in that case.
				userResponseV2 = client.loginV2(request);
				if (userResponseV2 != null) {
					owerid=userResponseV2.getCloudUserId();
					authorization = userResponseV2.getToken();
					refreshToken = userResponseV2.getRefreshToken();
				}
				// Passes the response object, not its string, so a null response reaches the error
				// branch of sendInfo.
				sendInfo(userResponseV2);
			} catch (ClientException e) {
				showExceptionInfo(e);
			}
		}
	}
    /**
     * Creates a team space with a fixed name using the current token and sends the resulting
     * entity as text.
     */
    private class CreateTeamSpaceThread implements Runnable {	
 		@Override
 		public void run() {
 			TeamClient client =TeamClient.getInstance();
 		    CreateTeamSpaceRequest request = new CreateTeamSpaceRequest();
 			request.setName("测试用");
 		    try {
 		    	Log.i("tester", "createTeamSpace");
 		    	TeamSpaceEntity response=client.createTeamSpace(authorization, request);
 				sendInfo(response.toString());
 			}catch (ClientException e) {
 				showExceptionInfo(e);
 			}
 		}
 	}
    /**
     * Renames a fixed team space and sets its description, all values fixed in code.
     */
    private class UpdataTeamSpaceThread implements Runnable {	
 		@Override
 		public void run() {
 			TeamClient client =TeamClient.getInstance();
 			UpdataTeamSpaceRequest request = new UpdataTeamSpaceRequest();
 			request.setTeamId("230236");
            request.setName("changename");
            request.setDescription("nihao");
 		    try {
 		    	TeamSpaceEntity response=client.updataTeamSpace(authorization, request);
 				sendInfo(response.toString());
 			}catch (ClientException e) {
 				showExceptionInfo(e);
 			}
 		}
 	}
    /**
     * Fetches one team space's details by a fixed id.
     */
    private class GetTeamSpaceMessageThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			GetTeamSpaceRequest request=new GetTeamSpaceRequest();
  			request.setTeamId("104372");
  		    try {
  		    	TeamSpaceEntity teamSpaceEntity=client.getTeamSpaceMessage(authorization, request);
  				sendInfo(teamSpaceEntity.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Deletes a team space by fixed id, reusing the get request type to carry the id; the client's
     * string reply is shown as is.
     */
    private class DeleteTeamSpaceThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			GetTeamSpaceRequest request =new GetTeamSpaceRequest();
            request.setTeamId("230236");
  		    try {
  		    	String obj=client.deleteTeamSpace(authorization, request);
  				sendInfo(obj.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Lists the members of a fixed team; started by the member-list button.
     */
    private class getTeamSpaceMemberListThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			TeamSpaceMemberListRequest request=new TeamSpaceMemberListRequest();
  			request.setTeamId("104372");
  		    try {
  		    	TeamSpaceMemberListResourse memberListResourse=client.getTeamSpaceMemberList(authorization, request);
  				sendInfo(memberListResourse.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Adds one member, given by id, to a fixed team and shows the resulting membership.
     */
    private class AddTeamSpaceMemberThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			TeamSpaceAddMemberRequest request=new TeamSpaceAddMemberRequest();
  			request.setTeamId("230809");
  			request.setMember(new TeamSpaceAddMemberRequest.Member("2152"));
  		    try {
  		    	TeamSpaceMemberShipsEntity memberShipsEntity=client.addTeamSpaceMember(authorization, request);
  				sendInfo(memberShipsEntity.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Removes a membership from a fixed team; the request pairs the team id with the membership
     * id.
     */
    private class deleteTeamSpaceMemberThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			TeamSpaceMemberMessageRequest request =new TeamSpaceMemberMessageRequest();
  			request.setTeamId("230809");
  			request.setId("6");
  		    try {
  		    	String obj=client.deleteTeamSpaceMember(authorization, request);
  				sendInfo(obj.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Changes a membership's role to viewer and shows the updated membership.
     */
    private class UpdataTeamSpaceMemberMessageThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			UpdataTeamSpaceMemberRequest request=new UpdataTeamSpaceMemberRequest();
  			request.setTeamId("230809");
  			request.setId("6");
  			request.setRole("viewer");
  		    try {
  		    	TeamSpaceMemberShipsEntity memberShipsEntity=client.updataTeamSpaceMemberMessage(authorization, request);
  				sendInfo(memberShipsEntity.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
    /**
     * Reads one membership by team id and membership id.
     */
    private class getTeamSpaceMemberMessageThread implements Runnable {	
  		@Override
  		public void run() {
  			TeamClient client =TeamClient.getInstance();
  			TeamSpaceMemberMessageRequest request=new TeamSpaceMemberMessageRequest();
  			request.setTeamId("230236");
  			request.setId("2");
  		    try {
  		    	TeamSpaceMemberShipsEntity memberShipsEntity=client.getTeamSpaceMemberMessage(authorization, request);
  				sendInfo(memberShipsEntity.toString());
  			}catch (ClientException e) {
  				showExceptionInfo(e);
  			}
  		}
  	}
   /**
    * Lists the spaces the logged-in user belongs to; started by the my-team-spaces button.
    */
   private class MyTeamSpaceListThread implements Runnable {	
 		@Override
 		public void run() {
 			TeamClient client =TeamClient.getInstance();
 			MyTeamSpaceRequest request=new MyTeamSpaceRequest();
 			// owerid comes from the login response, so before a login this request carries null.
 			request.setUserId(owerid);
 		    try {
 		    	TeamSpaceMemberListResourse teamSpacesList=client.getMyTeamSpacesList(authorization, request);
 				sendInfo(teamSpacesList.toString());
 			}catch (ClientException e) {
 				showExceptionInfo(e);
 			}
 		}
 	}
   /**
    * Requests the full team-space list with an order list attached to the request.
    */
   private class AllTeamSpaceListThread implements Runnable {	
 		@Override
 		public void run() {
 			TeamClient client =TeamClient.getInstance();
 			AllTeamSpaceRequest request=new AllTeamSpaceRequest();
 			Order order=new Order();
 			order.setField("createdAt");
 			order.setDirection("ASC");
 			ArrayList<Order> list=new ArrayList<Order>();
 			request.setOrder(list);
 		    try {
 		    	TeamSpaceListResourse teamSpaceListResourse=client.getAllTeamSpacesList(authorization, request);
 				sendInfo(teamSpaceListResourse.toString());
 			}catch (ClientException e) {
 				showExceptionInfo(e);
 			}
 		}
 	}

    /**
     * Lists one fixed folder of a fixed owner and logs the total count, each folder and each file;
     * nothing is sent to the handler.
     */
    private class getFileListThread implements Runnable {
		@Override
		public void run() {
			// Creates its own folder client rather than fetching a shared instance.
			FolderClientV2 folderClient = new FolderClientV2();
			FolderListRequestV2 folderRequest = new FolderListRequestV2();
			folderRequest.setOwnerID("221311");
			folderRequest.setFolderID("32");
			try {
				// The token goes as the second argument here, whereas the team calls take it
				// first.
				FolderListResponseV2 response = folderClient.getFolderInfoList(folderRequest,authorization);
				Log.i("tester", response.getTotalCount()+"");				
				for (FolderResponse folder:response.getFolders()) {
					Log.i("tester", folder.toString());
				}
				for (FileInfoResponseV2 file:response.getFiles()) {
					Log.i("tester", file.toString());
				}
			} catch (ClientException e) {
				// Failures are only printed as a stack trace, not routed to showExceptionInfo, so
				// this action never changes the screen.
				e.printStackTrace();
			}
		}
	}
}
