/*
 * Full-screen activity that plays one video ad and then shows a clickable end image with a close
 * button. Paths and orientation come in as intent extras. surfaceCreated calls Play, the player's
 * prepared and seek-complete callbacks start playback, and a handler loop advances the progress
 * bar. Completion, errors and the close tap all go through OnComplete, which releases the player
 * and swaps the visible layout. The outcome is kept in flags and reported to the MobiGame listener
 * only in onDestroy. onPause saves the position and onResume rebuilds the player to continue from
 * it.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;
import java.io.InputStream;

/**
* 视频播放窗口
*/
public class MobiVideoActivity extends Activity {
	/**
	 * Intent extra keys read in onCreate; PARAM_ORIENTATION is a boolean where true requests
	 * landscape.
	 */
	public static final String PARAM_VIDEO_PATH = "video_path";
	public static final String PARAM_IMAGE_PATH = "img_path";
	public static final String PARAM_LINK_PATH = "link_path";
	public static final String PARAM_ORIENTATION = "orientation";
	/**
	 * Message code for the self-reposting progress loop in mHandler.
	 */
	private static final int MSG_UPDATE_PROGRESS = 1;
	
	private SurfaceView mAdView = null;
	private MediaPlayer mPlayer = null;
	AudioManager audioManager = null;
	/**
	 * True while the player has its default volume: the click handler mutes when this is true and
	 * then flips it, so after the first tap the volume is 0, the flag is false and the muteoff
	 * icon shows.
	 */
	private boolean isMute = true;
	private SurfaceHolder mHolder = null;
	private VideoProgress progress = null;
	private RelativeLayout rlAdPlay = null, rlAdDesc = null;
	private ImageView imgClose = null, imgLogo = null;
	private Bitmap mBitmap = null;
	private ImageView imgMute = null;
	private String mVideoPath = "", mLinkPath = "", mImagePath = "";
	/**
	 * Moves from 等待加载完成 to 播放中 in onPrepared, to 暂停 in onPause, and to 播放完成 in OnComplete;
	 * surfaceCreated starts playback only from the first state.
	 */
	private PlayStatus mStatus = PlayStatus.等待加载完成;
	/**
	 * -1 means no saved position; onPrepared seeks here only when it is above 0, otherwise to 0.
	 */
	private int mPositionOnPause = -1;
	private MobiGame.MobiVideoListener mListener = null;
	/**
	 * These four outcome fields are written together by OnComplete and read only in onDestroy.
	 */
	private boolean isComplete = false;
	private boolean isError = false;
	private boolean isSkip = false;//是否被跳过
	private String errorMsg = "";
	private enum PlayStatus{
		等待加载完成, 播放中, 暂停, 播放完成
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);								
		Bundle bundle = getIntent().getExtras();
		// The default true applies only when there are no extras; with extras, a missing
		// orientation reads as false and selects portrait.
		boolean isLandscape = true;
		if(bundle != null){
			mVideoPath = bundle.getString(PARAM_VIDEO_PATH);
			mImagePath = bundle.getString(PARAM_IMAGE_PATH);
			mLinkPath = bundle.getString(PARAM_LINK_PATH);
			isLandscape = bundle.getBoolean(PARAM_ORIENTATION, false);
		}
		// May be null; each use below checks for it.
		mListener = MobiGame.GetVideoListener();
		Window window = this.getWindow();
		// Android requires requestFeature before setContentView, which happens inside InitUI, so
		// InitUI must stay after these window calls.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(isLandscape) {
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			}
		} else {
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		window.getAttributes().dimAmount = 1.0f;		
		// 获取音频的服务
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);	
		// The UI is built last so that the window features and orientation are already set.
		InitUI();
	}
	
	//禁止back键
	public void onBackPressed() {

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
    }
	
	/**
	 * 初始化UI
	 */
	private void InitUI(){		
		// Root layout stacking rlAdPlay and rlAdDesc, both MATCH_PARENT; the two visibility calls
		// below keep exactly one of them shown.
		RelativeLayout layout = new RelativeLayout(this);
		layout.setKeepScreenOn(true);		
		
		//SurfaceView
		rlAdPlay = new RelativeLayout(this);
		RelativeLayout.LayoutParams lptrlPlay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlAdPlay.setLayoutParams(lptrlPlay);
		
		mAdView = new SurfaceView(this);
		RelativeLayout.LayoutParams lptsurv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mAdView.setLayoutParams(lptsurv);
		
		// A 2 dp bar height converted to pixels, e.g. 6 px at a density of 3.0.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()); 		
		
		progress = new VideoProgress(this);
		progress.setHeight(px);
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, px);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		imgMute = new ImageView(this);
		LayoutParams lptMute = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lptMute.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lptMute.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lptMute.setMargins(0, 0, 20, 20);
		imgMute.setLayoutParams(lptMute);
		// Drawables are looked up by name at runtime through Utils.getId.
		int muteRid = Utils.getId(MobiVideoActivity.this, "muteon", "drawable");
		imgMute.setImageResource(muteRid);
		imgMute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMute){
					mPlayer.setVolume(0f, 0f);
				} else{
					mPlayer.setVolume(1f, 1f);	
				}
				isMute = !isMute;
				if(isMute){
					int onRid = Utils.getId(MobiVideoActivity.this, "muteon", "drawable");
					imgMute.setImageResource(onRid);
				} else{
					int offRid = Utils.getId(MobiVideoActivity.this, "muteoff", "drawable");
					imgMute.setImageResource(offRid);
				}
			}
		});
		
		rlAdPlay.addView(mAdView);
		rlAdPlay.addView(progress, layoutParams);
		rlAdPlay.addView(imgMute);
		
		//广告描述图片
		rlAdDesc = new RelativeLayout(this);
		RelativeLayout.LayoutParams lptrlDesc = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlAdDesc.setLayoutParams(lptrlDesc);
		
		imgLogo = new ImageView(this);
		RelativeLayout.LayoutParams lptLogo = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLogo.setLayoutParams(lptLogo);
		
		rlAdDesc.addView(imgLogo);
		layout.addView(rlAdPlay);
		layout.addView(rlAdDesc);
		
		rlAdDesc.setVisibility(View.GONE);
		rlAdPlay.setVisibility(View.VISIBLE);
						
		imgClose = new ImageView(this);		
		//width,height
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// The close button is a tenth of the screen in each direction, e.g. 192×108 px on a
		// 1920×1080 display.
		RelativeLayout.LayoutParams lptImgClose = new RelativeLayout.LayoutParams(metrics.widthPixels/10, metrics.heightPixels/10);
        lptImgClose.setMargins(0, 20, 20, 0);
        lptImgClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lptImgClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgClose.setImageDrawable(loadImage("draw_btn_close.png"));
		
		imgClose.setLayoutParams(lptImgClose);
		imgClose.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The close button lives in rlAdDesc, so after playback a tap finishes the
				// activity; otherwise it ends the ad as skipped.
				if(mStatus == PlayStatus.播放完成){
					finish();
				} else{
					OnComplete(true, false, "跳过观看");
				}			
			}
		});
		rlAdDesc.addView(imgClose);
		
		imgLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(mLinkPath.startsWith("http")) {
						Tools.callWebBrowser(Global.gameContext, mLinkPath);
					} else if(mLinkPath.startsWith("www")) {
						Tools.callWebBrowser(AdSDKApi.GetContext(), mLinkPath);
					} else {
						Uri mUri = Uri.parse("market://details?id=" + mLinkPath);
						Tools.startIntent(Global.gameContext, mUri, "com.android.vending");
					}
				} catch (Exception e) {}
											
				if(mListener != null) {
					mListener.OnVideoClick();
				}
			}
		});
		setContentView(layout);
				
		// Playback is not started here; it waits for surfaceCreated, because the player needs
		// mHolder's surface for display.
		mHolder = mAdView.getHolder();
		mHolder.setKeepScreenOn(true);
		mHolder.addCallback(new SurfaceListener());
		// Needed for MediaPlayer output on old Android versions; the setting is ignored from API
		// level 11 on.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.setKeepScreenOn(true);		
	}
		
	private void Log(String info){
		// Logs at error level under the tag "Unity" with an "m:" prefix.
		android.util.Log.e("Unity", "m:" + info);
	}
	
	/**
	 * 播放完成
	 */
	private void OnComplete(boolean skipped, boolean failed, String error){
		Log("OnComplete:" + skipped + " , " + error);
		// Only the state is recorded here; listener callbacks wait until onDestroy.
		isComplete = true;
		isSkip = skipped;
		isError = failed;
		errorMsg = error;
		try {
			if(mPlayer.isPlaying()){
				mPlayer.stop();
			}
			if(mPlayer != null){
				mPlayer.release();
			}
			mPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Set in finally so the state reaches 播放完成 even if stop or release throws.
			mStatus = PlayStatus.播放完成; 
		}
		//停止回调更新进度条
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);	
		//显示描述图片
		mBitmap = new ImageDownloader(this).getLocalPic(mImagePath);
		if(mBitmap == null) {
			finish();
			return;
		}
		imgLogo.setImageBitmap(mBitmap);
		
		rlAdDesc.setVisibility(View.VISIBLE);
		rlAdPlay.setVisibility(View.GONE);
	}
	
	private void Play(String videoPath){
		Log("Play:" + videoPath);
		// A fresh MediaPlayer is created on each call, including the rebuild in onResume.
		mPlayer = new MediaPlayer();		
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Remote http URLs go through a Uri with this context; anything else is passed as a
			// file path.
			if(videoPath.startsWith("http")) {
				mPlayer.setDataSource(this, Uri.parse(videoPath));
			} else {
				mPlayer.setDataSource(videoPath);
			}
		} catch (Exception e) {
			// On a bad source the local file is marked with deleteOnExit, and the ad ends as
			// failed.
			File file = new File(videoPath);
			file.deleteOnExit();
			Log(videoPath + " , setDataSource Exception=>" + e.getMessage());
			e.printStackTrace();
			OnComplete(false, true, "设置播放源报错");
			return;
		}			
		try {			
			// prepare() blocks until the source is ready; a failure here also ends the ad as
			// failed.
			mPlayer.prepare();
		} catch (Exception e) {
			Log("prepare Exception=>" + e.getMessage());
			e.printStackTrace();
			OnComplete(false, true, "准备播放报错");
			return;
		}
		
		mPlayer.setOnPreparedListener(new OnPreparedListener() {			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.setDisplay(mHolder);
				// Playback does not start here: it starts in onSeekComplete, after this seek to
				// the saved position or to 0.
				if(mPositionOnPause > 0){
					mPlayer.seekTo(mPositionOnPause);
				} else{
					mPlayer.seekTo(0);						
				}
				
				mStatus = PlayStatus.播放中;
				// The progress bar works in milliseconds, using the duration as its maximum.
				progress.setMaxTimeMillis(mPlayer.getDuration());
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		});
		
		mPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Waits 100 ms on the callback thread before starting. OnVideoStart fires after
				// every seek, so a pause and resume rebuild reports it again.
				SystemClock.sleep(100);
				mPlayer.start();
				if(mListener != null) {
					mListener.OnVideoStart();
				}
			}
		});
		
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				OnComplete(false, false,"播放完成");
			}
		});
		
		mPlayer.setOnErrorListener(new OnErrorListener() {			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log("onError:" + what + " , " + extra);
				// The numeric what code becomes the failure message, e.g. 1 becomes "1".
				OnComplete(false, true, "" + what);
				return false;
			}
		});
	}
	
	/**
	 * Progress loop: each message copies the current position into the bar and reposts with no
	 * delay until the position reaches the duration.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			switch(msg.what){
				case MSG_UPDATE_PROGRESS:
					progress.setCurrentTimeMillis(mPlayer.getCurrentPosition());
					// Reads mPlayer without a null check; OnComplete removes pending messages when it
					// releases the player.
					if(mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
						mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
					}
					break;
			}
		}
	};
	
	/**
	 * Loads a drawable from the assets/ad/ folder; returns null on any failure, which leaves the
	 * close button without an image.
	 */
	private Drawable loadImage(String fileName){		
		Drawable dra = null;
		try {
			InputStream is = getAssets().open("ad/" + fileName);
			dra = new BitmapDrawable(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dra;
	}
		
	/**
	 * Only surfaceCreated acts, and only in the 等待加载完成 state, so a surface recreated after a pause
	 * does not start a second playback.
	 */
	private class SurfaceListener implements SurfaceHolder.Callback{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(mStatus == PlayStatus.等待加载完成){
				Play(mVideoPath);
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
	}
	
	/**
	 * If the ad completed, reports OnVideoFail with the message for errors or OnVideoEnd with the
	 * skip flag; OnVideoClose is always sent when a listener exists. The player is released here
	 * only in the playing or paused states, because OnComplete has already released it and set it
	 * to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mListener != null) {
			if(isComplete) {
				if(isError) {
					mListener.OnVideoFail(errorMsg);
				} else {
					mListener.OnVideoEnd(isSkip);
				}				
			}
			mListener.OnVideoClose();
		}
		if(mPlayer != null){
			try {
				if(mStatus == PlayStatus.播放中 || mStatus == PlayStatus.暂停){
					if(mPlayer.isPlaying()){
						mPlayer.stop();
					}
					mPlayer.release();
					mPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Acts only while playing: it saves the position, marks the state paused and stops the
		// progress loop. Any exception ends the ad as failed.
		if(mStatus == PlayStatus.播放中){
			try {
				if(mPlayer != null){
					mPlayer.pause();
					mPositionOnPause = mPlayer.getCurrentPosition();
					mStatus = PlayStatus.暂停;	
					mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				}
			} catch (Exception e) {
				Log("onPause E:" + e.getMessage());
				e.printStackTrace();
				OnComplete(false, true, "暂停播放报错");
			}
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The rebuild runs 10 ms later on the main thread. On the first resume the state is still
		// 等待加载完成, so nothing happens and playback comes from surfaceCreated.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Only a paused player is rebuilt: it is released, Play creates a new MediaPlayer
					// and the prepared callback seeks back to mPositionOnPause.
					if(mPlayer != null && mStatus == PlayStatus.暂停){
						mPlayer.release();
						Play(mVideoPath);
					}
				} catch (Exception e) {
					Log("onResume E:" + e.getMessage());
					e.printStackTrace();
					OnComplete(false, true, "恢复播放报错");
				}		
			}
		}, 10);				
	}
}
