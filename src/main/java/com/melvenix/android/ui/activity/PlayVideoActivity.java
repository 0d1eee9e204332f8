/*
 * Plays a video file whose path arrives in the "source" intent extra, drawing it on a SurfaceView.
 * If the file ends with the MD5 of the package name, it plays a decrypted copy instead. onCreate
 * runs initViews, which picks the play path and registers the activity as the surface callback.
 * surfaceCreated then builds and prepares the MediaPlayer, shows duration and size, and starts
 * playback plus a one-second countdown. surfaceDestroyed stops the countdown, releases the player
 * and deletes the decrypted copy. Tapping the surface toggles full size, and completion or the
 * back key finishes the activity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.FileEncryptAndDecrypt;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.client.R;

import java.io.File;
import java.io.IOException;

public class PlayVideoActivity extends Activity implements
		android.view.SurfaceHolder.Callback {

	public static final String PLAYVIDEO_SOURCE_KEY = "source";
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private RelativeLayout surface_layout,ac_layout;
	private TextView videoSizeText,videoTimeText;
	private ImageView back_to_timeline;
	private String currentTime = "";
	boolean isPlaying = true;
	boolean isVideoMaximum = false;
	
	
	Handler timeHandler = new Handler();
	MyRunnable myRunnable = new MyRunnable();
	/**
	 * Each run shows count as "0:SS" and then decrements it, so count 12 shows "0:12" and count 9
	 * shows "0:09". Once count reaches zero it keeps showing "0:00".
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			if(count>=10){
				currentTime = "0:"+count--;
			}else if (count>0) {
					currentTime = "0:0"+count--;
			}else {
				currentTime = "0:00";
			}
			videoTimeText.setText(currentTime);
			// Reposts itself every second without end; only removeCallbacks in surfaceDestroyed
			// stops the loop.
			timeHandler.postDelayed(myRunnable, 1000);
		}
	};
	
	private static final int MAX_WIDTH = 240;

	private static final int MAX_HEIGHT = 320;
	/**
	 * Remaining seconds for the countdown, set from the player's duration in surfaceCreated.
	 */
	int count = 0;
	/**
	 * Set in initViews; tells surfaceCreated to rebuild a missing copy and surfaceDestroyed to
	 * delete it.
	 */
	private boolean isEncrypt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_play_video);
		initViews();
		mSurfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maximising borrows ac_layout's layout params and hides the overlay; restoring
				// takes surface_layout's params back and shows it again.
				if (!isVideoMaximum) {
					mSurfaceView.setLayoutParams(ac_layout.getLayoutParams());
					isVideoMaximum = true;
					videoSizeText.setVisibility(View.INVISIBLE);
					videoTimeText.setVisibility(View.INVISIBLE);
					back_to_timeline.setVisibility(View.GONE);
				}else {
					mSurfaceView.setLayoutParams(surface_layout.getLayoutParams());
					isVideoMaximum = false;
					videoSizeText.setVisibility(View.VISIBLE);
					videoTimeText.setVisibility(View.VISIBLE);
					back_to_timeline.setVisibility(View.VISIBLE);
				}
			}
		});
		back_to_timeline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	/**
	 * Runs from onCreate, before any surface callback, so videoPlayPath is set before
	 * surfaceCreated reads it. setFixedSize fixes the surface buffer at 240 by 320.
	 */
	public void initViews() {
		String videoPath = getIntent().getStringExtra(PLAYVIDEO_SOURCE_KEY);
		
		// Encrypted files end with the MD5 of the package name; play a decrypted copy of those
		String key=FileEncryptAndDecrypt.readFileLastByte(videoPath,MD5.toMD5(getPackageName()).length());
		// The tail read is exactly as many bytes as the MD5 string has characters, so a match
		// means the file carries the marker.
		isEncrypt = key.equals(MD5.toMD5(getPackageName()));
		if(isEncrypt){
			// Only a dot after the first character counts as an extension; "a/b.mp4" becomes
			// "a/bcopy.mp4", and a path with no dot gets "copy" appended ("a/b" becomes "a/bcopy").
			int postion=videoPath.lastIndexOf(".");
			if(postion>0){
				videoPlayPath=videoPath.substring(0, postion)+"copy"+videoPath.substring(postion, videoPath.length());
			}else{
				// With no extension the suffix is appended, so the decrypted copy never equals
				// the source.
				videoPlayPath=videoPath+"copy";
			}
			try {
				// A failure here is only printed; the player later opens videoPlayPath whether or
				// not the copy was written.
				FileEncryptAndDecrypt.decrypt(videoPath,videoPlayPath, MD5.toMD5(getPackageName()).length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			videoPlayPath=videoPath;
		}
		
		videoSizeText = (TextView)findViewById(R.id.size_text);
		videoTimeText = (TextView)findViewById(R.id.time_text);
		back_to_timeline = (ImageView)findViewById(R.id.back_to_timeline);
		mSurfaceView = (SurfaceView) findViewById(R.id.play_surfaceView);
		surface_layout = (RelativeLayout) findViewById(R.id.surface_layout);
		ac_layout = (RelativeLayout) findViewById(R.id.ac_layout);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFixedSize(MAX_WIDTH, MAX_HEIGHT);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	/**
	 * Written in initViews and read by both surface callbacks; it points at the decrypted copy
	 * when isEncrypt holds.
	 */
	private String videoPlayPath;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed deletes the copy, so a surface that is created again decrypts the
		// source again here.
		if(isEncrypt && !new File(videoPlayPath).exists()){
			try {
				FileEncryptAndDecrypt.decrypt(getIntent().getStringExtra(PLAYVIDEO_SOURCE_KEY),videoPlayPath, MD5.toMD5(getPackageName()).length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(videoPlayPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Duration and size come from the play path, which is the decrypted copy for encrypted
		// files.
		String videoTime = FileUtils.getVideoFileTime(mMediaPlayer, videoPlayPath);
    	String videoSize = FileUtils.getFileSize(videoPlayPath);
    	videoTimeText.setText(videoTime);
    	videoSizeText.setText(videoSize);
		// getDuration is in milliseconds, so 12500 becomes a count of 12.
		count = mMediaPlayer.getDuration()/1000;
		try{ 
			mMediaPlayer.start();
			timeHandler.post(myRunnable);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){    
	        @Override
	        public void onCompletion(MediaPlayer mp) {
	        	isPlaying = false;
	        	finish();
	        }    
	            
	    });    
		
				
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only a playing player is stopped before release.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}
		timeHandler.removeCallbacks(myRunnable);
		// The player is released before the copy is deleted, so the file is never removed while
		// the player still has it open.
		releaseMediaPlayer();
		if(isEncrypt){
			File file=new File(videoPlayPath);
			if(file.exists()){
				file.delete();
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
