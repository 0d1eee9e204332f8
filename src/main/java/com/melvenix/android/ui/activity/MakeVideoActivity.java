/*
 * Records a short video from the device camera into the attachment folder, hands it to a
 * completion screen, and returns its path, time text and size text to the caller once that screen
 * answers RESULT_OK. The SurfaceHolder callbacks open, orient and release the camera through a
 * VideoRecorder, while the record button toggles between starting and stopping. A Handler posts
 * MyRunnable once a second to advance the counter and update the time label, and it stops the
 * recording on its own at thirty seconds. The isPreviewRunning flag is shared by all of these and
 * decides whether the back key, back image and pause handling act as idle or as recording.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.melvenix.android.domain.VideoRecorder;
import com.melvenix.android.ui.fragment.OpinionFragment;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class MakeVideoActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Wraps the camera and media recorder; it is created in onCreate before this activity
	 * registers as the surface callback, so the surface callbacks that follow find it set.
	 */
	private VideoRecorder mVideoRecorder;
	private SurfaceView mSurfaceView;
	private ImageButton change_camera;
	private ImageView back_hint;
	private ImageView light_imgView;
	private ImageView take_photo;
	private TextView countTime_text;
	private TextView hint_text;
	private ImageView recorder_redcircle;
	private TextView timeCnt_text;

	private static final String TAG = "CAMERA_TUTORIAL";
	private static final int MAX_WIDTH = 320;
	private static final int MAX_HEIGHT = 240;

	/**
	 * Taken from the recorder at each start of recording; the same path goes to the completion
	 * screen, is deleted on failure or pause, and is returned to the caller.
	 */
	public String outVideoPath;

	/**
	 * True from a successful start of recording until it is stopped by the button, the
	 * thirty-second limit or onPause; while true, the back image and back key do nothing.
	 */
	private boolean isPreviewRunning = false;
	/**
	 * Thirty seconds; MyRunnable divides this by 1000 to compare it with its once-a-second
	 * counter.
	 */
	private final int maxDurationInMs = 30000;
	/**
	 * Elapsed time text built by MyRunnable, for example "0:07" or "0:15", and sent onward as the
	 * video length.
	 */
	public String currentTime;
	/**
	 * Size text from FileUtils, filled only after stopRecording succeeds and returned to the
	 * caller in onActivityResult.
	 */
	public String videoSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds the content, so this order
		// cannot be swapped; the screen is kept on while this activity is shown.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.act_make_video);
		initViews();

		// Creates the attachment folder up front so the recorder has a place to write; nothing is
		// done when it already exists as a directory.
		File storeVideosDir = new File(FileUtils.ATTACHMENT_PATH);
		if (!storeVideosDir.exists() || !storeVideosDir.isDirectory()) {
			storeVideosDir.mkdirs();
		}

		mVideoRecorder = new VideoRecorder();
		// Read once at creation; the switch listener below tests this stored count, where 0 and 1
		// only show a message and two or more allow switching.
		cameraNum = mVideoRecorder.initCameraNums();
		mVideoRecorder.setSurfaceView(mSurfaceView);
		// Registers this activity for the surface callbacks, which open the camera in
		// surfaceCreated and release it in surfaceDestroyed.
		mVideoRecorder.setSurfaceHolder(this);

		// =======================摄像头切换========================
		change_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (cameraNum == 0) {
					ToastUtils.showMessage(MakeVideoActivity.this, "没有摄像头", 0);
				} else if (cameraNum == 1) {
					ToastUtils.showMessage(MakeVideoActivity.this, "只有一个摄像头", 0);
				} else {// 多个摄像头切换
					try {
						mVideoRecorder.changeCamera();
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						ToastUtils.showMessage(MakeVideoActivity.this,
								"摄像头不能获取或正在被使用！", 0);
						finish();
					}

				}
			}
		});

		// =======================返回一个提示========================
		back_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPreviewRunning) {// 录制时无反应
					finish();
				}
			}
		});
		
		// =======================闪光灯点击事件========================
		light_imgView.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// The recorder returns the new flash state; true selects the off image and false
				// selects the on image.
				boolean isLightingOpen = mVideoRecorder.changeLightingState();
				if (isLightingOpen) {
					light_imgView.setBackgroundResource(R.drawable.status_btn_offlight_normal);
				} else {
					light_imgView.setBackgroundResource(R.drawable.status_btn_onlight_normal);
				}
			}
		});
		
		// ================================拍照事件====================
		take_photo.setOnClickListener(new View.OnClickListener() {
			// 未录制时点击开始录制,录制中点击停止录制
			@Override
			public void onClick(View v) {

				if (!Utils.chekSDCardExist()) {// 判断是否有sd卡
					ToastUtils.showMessage(MakeVideoActivity.this, "SD卡不存在或写保护!", 0);
				} else {
					// 拍摄
					if (!isPreviewRunning) {
						// The path is taken from the recorder before the start, so the failure
						// path and the later steps all refer to the same file.
						outVideoPath = mVideoRecorder.setOutVideoPath();

						try {
							// Requests a 320 by 240 recording, the same values as MAX_WIDTH and
							// MAX_HEIGHT.
							mVideoRecorder.startVideoRecording(320, 240);

							// Resets the seconds counter; post runs the first tick at once, so the
							// label shows 0:00 immediately and later ticks follow each second.
							count = 0;
							hint_text.setText("正在拍摄，按下按钮停止视频录制");
							timeHandler.post(myRunnable);

							// The record button stays disabled until MyRunnable re-enables it at
							// count 2, so a recording cannot be stopped within its first two
							// seconds; back, switch and flash stay locked for the whole recording.
							take_photo.setEnabled(false);
							isPreviewRunning = true;
							back_hint.setEnabled(false);
							change_camera.setEnabled(false);
							light_imgView.setEnabled(false);

							setRedLightBlink(recorder_redcircle);

						} catch (Exception e) {
							e.printStackTrace();
							// On a failed start the partial file is removed, the preview stopped
							// and only the back image re-enabled, leaving the back controls and
							// the dialog as the ways out.
							FileUtils.deleteGeneratedFile(outVideoPath);
							isPreviewRunning = false;
							mVideoRecorder.stopPreview();
							back_hint.setEnabled(true);
							take_photo.setEnabled(false);
							light_imgView.setEnabled(false);
							change_camera.setEnabled(false);
							// Both dialog buttons dismiss it and close this screen; the feedback
							// button first opens the feedback screen with the failure text as the
							// VIDEO_OPTIONS extra.
							alertDialogBack = new AlertDialog.Builder(
									MakeVideoActivity.this)
									.setTitle("提示")
									.setMessage("启动视频录制失败")
									.setNegativeButton(
											"反馈",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.setClass(MakeVideoActivity.this,
															OpinionFragment.class);// 意见反馈界面
													intent.putExtra("VIDEO_OPTIONS",
															"启动视频录制失败");
													startActivity(intent);
													alertDialogBack.dismiss();
													finish();
												}
											})
									.setPositiveButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													alertDialogBack.dismiss();
													finish();
												}
											}).create();
							alertDialogBack.show();

						}

					}
					// 拍摄中停止
					else {
						// Manual stop: after stopRecording the ticker is removed so the counter
						// freezes at the shown time, the blink ends with the red circle left
						// visible, and the completion screen opens.
						stopRecording();
						isPreviewRunning = false;
						timeHandler.removeCallbacks(myRunnable);

						take_photo.setBackgroundResource(R.drawable.status_btn_record_press);
						alphaAnimation.cancel();
						recorder_redcircle.setAnimation(null);
						recorder_redcircle.setVisibility(View.VISIBLE);
						back_hint.setEnabled(true);
						hint_text.setText("按下录像按钮开始视频");
						Intent videoIntent = turnToCompleteIntent();
						// Request code 36 is matched in onActivityResult; the completion screen
						// answers RESULT_OK when the video is accepted.
						startActivityForResult(videoIntent, 36);
					}
				}

			}

		});
	}

	/**
	 * Held in a field so the dialog buttons and the back key can dismiss it; null until a start
	 * has failed.
	 */
	AlertDialog alertDialogBack = null;



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any open failure dialog first; when idle it closes the screen and still
		// returns false, while during recording it returns true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (alertDialogBack != null) {
				if (alertDialogBack.isShowing()) {
					alertDialogBack.dismiss();
				}
			}
			if (!isPreviewRunning) {
				finish();
			} else {// 录制的时候点击返回键,不起效果
				return true;
			}
		}
		return false;

	}

	/**
	 * Number of cameras reported by the recorder in onCreate.
	 */
	int cameraNum = 0;
	

	/*
	 * 闪动的红色光
	 */
	private AlphaAnimation alphaAnimation = null;

	/**
	 * Fades the red circle from invisible to opaque over 600 ms and back, repeating without end,
	 * so one full blink takes 1.2 seconds; the animation is kept in a field so each stop path can
	 * cancel it.
	 */
	private void setRedLightBlink(ImageView img) {
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(600);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		img.setAnimation(alphaAnimation);
		alphaAnimation.reset();
		alphaAnimation.start();
	}
	
	/**
	 * Looks up every view the listeners and callbacks use, so it must run right after
	 * setContentView and before any listener is attached.
	 */
	public void initViews() {
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		countTime_text = (TextView) findViewById(R.id.time_text);
		hint_text = (TextView) findViewById(R.id.hint_text);
		recorder_redcircle = (ImageView) findViewById(R.id.recorder_redcircle);
        change_camera = (ImageButton) findViewById(R.id.change_camera);
        change_camera.setVisibility(View.VISIBLE);
		back_hint = (ImageView) findViewById(R.id.back_hint);
		light_imgView = (ImageView) findViewById(R.id.light_forbitten);
		take_photo = (ImageView) findViewById(R.id.take_photo);
		timeCnt_text = (TextView) findViewById(R.id.timeCnt_text);
	}




	/**
	 * Seconds elapsed in the current recording; MyRunnable reads and advances it once per tick.
	 */
	private int count = 0;

	/*
	 * 计时器
	 */
	Handler timeHandler = new Handler();
	
   /*
    * 计时器逻辑
    */
	MyRunnable myRunnable = new MyRunnable();

	/**
	 * One tick per second: counts 0 to 9 print with a leading zero, counts 10 to 29 print plainly
	 * and warn in the last five seconds, and count 30 stops the recording and opens the completion
	 * screen without posting again.
	 */
	class MyRunnable implements Runnable {

		public void run() {
			if (count < 10) {
				if (count == 2) {// 录制两秒后按钮可用
					take_photo.setEnabled(true);
					take_photo
							.setBackgroundResource(R.drawable.status_btn_record_press);
				}
				// For example, count 3 yields "0:03" and the counter becomes 4.
				currentTime = "0:0" + count++;
			} else if (count >= maxDurationInMs / 1000) {// 达到最长录制时间

				// 关闭录制
				stopRecording();

				// At the limit the label shows "0:30", then the screen resets as after a manual
				// stop, except that the button image is set to its normal state.
				currentTime = "0:" + count++;
				countTime_text.setText(currentTime);
				timeCnt_text.setText("");

				isPreviewRunning = false;
				timeHandler.removeCallbacks(myRunnable);

				take_photo
						.setBackgroundResource(R.drawable.status_btn_record_normal);
				alphaAnimation.cancel();
				recorder_redcircle.setAnimation(null);
				recorder_redcircle.setVisibility(View.VISIBLE);
				back_hint.setEnabled(true);
				hint_text.setText("按下录像按钮开始视频");
				// 转界面
				Intent videoIntent = turnToCompleteIntent();
				startActivityForResult(videoIntent, 36);

				// Returning here skips the postDelayed below, so the timer ends.
				return;
			} else {
				currentTime = "0:" + count;
				// With the 30-second limit this fires from count 25, showing 5 seconds left, down
				// to count 29, showing 1.
				if (count >= (maxDurationInMs / 1000 - 5)) {
					timeCnt_text.setText("还剩" + (30 - count) + "秒");
				}
				count++;
			}

			countTime_text.setText(currentTime);
			// Reschedules itself one second later; each stop path removes this callback to end the
			// loop.
			timeHandler.postDelayed(myRunnable, 1000);

		}
	}

	
	/**
	 * Hands the recording to the completion screen under the extra names that screen reads.
	 */
	private Intent turnToCompleteIntent() {
		Intent videoIntent = new Intent();
		videoIntent.setClass(MakeVideoActivity.this,
				CompleteVideoActivity.class);
		videoIntent.putExtra("intent_the_path_of_video", outVideoPath);
		videoIntent.putExtra("intent_the_time_of_video", currentTime);
		// Raw byte length of the file, unlike videoSize, which is the size text from FileUtils;
		// File.length gives 0 when the file is missing.
		videoIntent.putExtra("intent_the_size_of_video", new File(outVideoPath).length());
		videoIntent.putExtra("view_type", 0);
		return videoIntent;
	}
	
	/*
	 * 停止录制
	 */
	public void stopRecording() {
		// Stops the recorder and stores the size text; if stopping throws, the output file is
		// deleted and the screen closes.
		try {
			mVideoRecorder.stopVideoRecording();
			videoSize = FileUtils.getFileSize(outVideoPath);
		} catch (Exception e) {
			FileUtils.deleteGeneratedFile(outVideoPath);
			finish();
		}
	}

	// 以下三个函数，实现SurfaceHolder.Callback接口

	// 屏幕改变
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Each surface change returns the screen to the idle state.
		initSurfaceChangedState();
	}

	/*
	 * surefaceChange的初始化状态
	 */
	private void initSurfaceChangedState() {
		change_camera.setEnabled(true);
		light_imgView.setEnabled(true);
		countTime_text.setText("");
		try {
			mVideoRecorder.surfaceHandler.setDisplayOrientation();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the flag here also lets the back controls close the screen again.
		isPreviewRunning = false;// 变false值
	}

	// 界面实例化
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initMyCamera();
	}

	/*
	 * camera初始化封装
	 */
	private void initMyCamera() {
		// Holds what initCamera returns and stays false when it throws, so the flash button is
		// hidden while the activity finishes.
		boolean hasLighting = false;
		try {
			hasLighting = mVideoRecorder.initCamera();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showMessage(getApplicationContext(),
					"摄像头不能获取或正在被使用！", 1);
			finish();
		}
		if (hasLighting) {// 初始化灯
			light_imgView.setBackgroundResource(R.drawable.status_btn_onlight_normal);
		} else {
			light_imgView.setVisibility(View.GONE);
		}
	}

	// 界面消毁
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mVideoRecorder.releaseMediaRecorder();// if you are using MediaRecorder,
												// release it first
		mVideoRecorder.closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is stopped on every pause; a recording still running is stopped, the
		// controls are reset and its file is deleted, so an interrupted recording is discarded.
		mVideoRecorder.stopPreview();

		if (isPreviewRunning) {
			stopRecording();
			isPreviewRunning = false;
			timeHandler.removeCallbacks(myRunnable);
			countTime_text.setText("");
			take_photo.setEnabled(true);
			back_hint.setEnabled(true);
			alphaAnimation.cancel();
			recorder_redcircle.setAnimation(null);
			recorder_redcircle.setVisibility(View.VISIBLE);
			hint_text.setText("按下录像按钮开始视频");
			// 消毁该文件
			FileUtils.deleteGeneratedFile(outVideoPath);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the recorder and the camera on destroy, in the same order as surfaceDestroyed.
		mVideoRecorder.releaseMediaRecorder();
		mVideoRecorder.closeCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 36 with RESULT_OK hands the path, time text and size text back to the
		// caller and closes; any other answer reopens the camera and resets the controls for a new
		// take.
		if (requestCode == 36 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("THE_PATH_OF_VIDEO", outVideoPath);
			intent.putExtra("THE_TIME_OF_VIDEO", currentTime);
			intent.putExtra("THE_SIZE_OF_VIDEO", videoSize);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 从完成界面返回处理
			initMyCamera();
			initSurfaceChangedState();
		}

	}
}
