/*
 * Fetches one ad list from the server on a worker thread, splits it into image ads and video ads,
 * and keeps them in static lists that the public Init, IsReady, CanShow and Show methods read.
 * Downloads run one item at a time. A main-looper Handler receives MSG_LOAD_IMAGE or
 * MSG_LOAD_VIDEO and picks a random pending item. It downloads that item on a new thread, and the
 * thread posts the same message again when done, so each chain stops once no pending item is left.
 * All state is static and is touched by the main thread and by worker threads. A failed list load
 * sends a no-fill and is retried up to three times, ten seconds apart. The game-info load is
 * retried every minute while offline or while the response is empty.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SynFileDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobiGame {
	
	/**
	 * Message codes for the Handler from GetHandler; each one runs a single method on the main
	 * thread.
	 */
	private final static int MSG_DATA_NO_FILL = 1;
	private final static int MSG_LOAD_IMAGE = 2;
	private final static int MSG_RELOAD_DATA = 3;
	private final static int MSG_LOAD_VIDEO = 4;
	private final static int MSG_LOAD_GAME_INFO = 5;
	//
	private static MobiAdListener mAdListener = null;
	/**
	 * Set the first time the ad listener is told OnAdReady and never reset here, so later steps of
	 * the image chain do not announce it again.
	 */
	private static boolean hasNotifyAdReady = false;
	//
	private static MobiVideoListener mVideoListener = null;
	private static boolean hasNotifyVideoReady = false;
	//
	private static ImageDownloader downloader = new ImageDownloader(Global.gameContext);
	//
	private static ArrayList<MobiGameAdItem> Ads = new ArrayList<MobiGameAdItem>();
	/**
	 * Replaced only by ParseAd and ParseVideo from the LoadData worker thread, and read from the
	 * main thread and from download threads.
	 */
	private static ArrayList<MobiGameVideoItem> Videos = new ArrayList<MobiGameVideoItem>();
	/**
	 * True while a LoadData request thread is running; a second LoadData call returns at once.
	 */
	private static boolean isLoading = false;
	/**
	 * Set only after a response with a non-empty data array; until then CanShowAd and CanShowVideo
	 * report true, and Init and Show request data instead of reporting no fill.
	 */
	private static boolean isAlreadyGetServerData = false;
	/**
	 * True while a game-info request thread is in flight.
	 */
	private static boolean isRequestGameInfo = false;
	/**
	 * Set once a game-info response had a non-empty data array; after that LoadGameInfo returns
	 * without doing anything.
	 */
	private static boolean isAlreadyGetGMGData = false;
	//
	private static int ReloadTimes = 0;
	//
	private static Handler mHandler = null;
	/**
	 * Creates the Handler on first use and binds it to the main looper, so the methods it
	 * dispatches run on the UI thread even when a worker thread sends the message.
	 */
	private static Handler GetHandler(){
		if(mHandler == null){
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case MSG_DATA_NO_FILL:{
						if(mAdListener != null)
							mAdListener.OnNoFill();
					}break;
					case MSG_LOAD_IMAGE:{
						LoadNextImage();
					}break;
					case MSG_LOAD_VIDEO:{
						LoadNextVideo();
					}break;
					case MSG_RELOAD_DATA:{
						LoadData();
					}break;
					case MSG_LOAD_GAME_INFO:{
						LoadGameInfo();
					}break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}
	//
	public static boolean CanShowAd(){
		// Before the first server answer Ads is empty, but this still returns true so callers go
		// on and trigger a load.
		return Ads.size() > 0 || !isAlreadyGetServerData;
	}
	//
	public static boolean CanShowVideo(){
		return Videos.size() > 0 || !isAlreadyGetServerData;
	}
	//
	private static MobiGameAdItem GetItemByImageStatus(boolean isLoaded){
		//random all items which has info , then random get an item
		ArrayList<MobiGameAdItem> tmps = new ArrayList<MobiGameAdItem>();
		// Keeps only items whose target is not installed. With isLoaded true it keeps items whose
		// image is downloaded; otherwise it keeps items still waiting and still allowed a try. It
		// returns one of them at random, or null when none match.
		for(int index=0;index<Ads.size();index++){
			MobiGameAdItem item = Ads.get(index);
			if(item == null)
				continue;
			if(isInstalledByUrl(item.value))
				continue;
			if(isLoaded){
				if(item.isImageLoaded)
					tmps.add(item);
			}
			else{
				// LoadNextImage clears needTryLoadImage after a failure while online, so such an
				// item leaves the download queue for good.
				if(!item.isImageLoaded && item.needTryLoadImage)
					tmps.add(item);
			}
		}
		if(tmps.size() == 0)
			return null;
		return tmps.get(new Random().nextInt(tmps.size()));
	}
	//
	private static MobiGameVideoItem GetItemByVideoStatus(boolean isLoaded){
		//random all items which has info , then random get an item
		ArrayList<MobiGameVideoItem> tmps = new ArrayList<MobiGameVideoItem>();
		// Same random pick as for images, but a video counts as loaded only when two checks pass.
		// Its cache folder must hold a video.mp4 whose length equals the length saved under
		// res_<dir>_video. It must also hold an image.png whose bounds decode to a positive size.
		for(int index=0;index<Videos.size();index++){
			MobiGameVideoItem item = Videos.get(index);
			if(item == null)
				continue;
			if(isInstalledByUrl(item.linkPath))
				continue;
			//
			//if have local cache file , check file 
			boolean isValid = false;
			String path = Sysgetter.getPath(Constants.getAppVideoPath());
			//
			String url = item.videoUrl.replace("\\", "/");
			// The folder name is the last path segment without its extension; for example
			// a/b/clip.mp4 gives clip. LoadNextVideo builds the same name, so the two must stay in
			// step.
			String nameWithExtend = url.substring(url.lastIndexOf("/")+1);
			String dir = nameWithExtend.contains(".") ? nameWithExtend.substring(0, nameWithExtend.lastIndexOf(".")) : nameWithExtend;
			//
			File nd = new File(path,dir); 
			//
			File videoFile = new File(nd, "video.mp4");
			File imageFile = new File(nd, "image.png");
			//
			if(nd.exists()){//文件夹存在验证文件
				Bitmap bm = null;
				if(videoFile.exists() && imageFile.exists()){//video ok
					//check video
					boolean videoOk = false;
					// When no length was saved, the default 0 is compared with the file length.
					int length = DataCenter.GetIntFromSp("res_" + dir + "_video", 0);
					if(length == videoFile.length())
						videoOk = true;
					//
					if(videoOk){
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						bm = BitmapFactory.decodeFile(imageFile.getPath(),opt);
						//a bounds-only decode yields no bitmap, only the sizes
						if(opt.outWidth > 0 && opt.outHeight > 0)
							isValid = true;
					}
				}
				//release
				if(bm != null){
					try{bm.recycle();}catch(Exception e){ e.printStackTrace(); }
				}
			}
			// Schedules removal of an invalid folder for when the VM exits, not now.
			if(!isValid)
				nd.deleteOnExit();
			//
			if(isLoaded){
				// Paths are written even for invalid items; ShowVideo uses only an item returned
				// here as valid.
				item.localVideoImagePath = imageFile.getPath();
				item.localVideoPath = videoFile.getPath();
				if(isValid)
					tmps.add(item);
			}
			else{
				// LoadNextVideo raises tryLoadTimes on its attempts; at three, an unfinished video
				// leaves the queue.
				if(!isValid && item.tryLoadTimes < 3)
					tmps.add(item);
			}
		}
		if(tmps.size() == 0)
			return null;
		return tmps.get(new Random().nextInt(tmps.size()));
	}
	//
	public static MobiVideoListener GetVideoListener(){
		return mVideoListener;
	}
	//
	public static void InitAd(boolean isHorizontal,MobiAdListener listener){	
		// Stored before LoadData runs, because ParseAd starts image downloads only when
		// mAdListener is set.
		mAdListener = listener;
		//
		if(Ads == null || Ads.size() == 0){
			if(isAlreadyGetServerData){
				if(mAdListener != null)
					mAdListener.OnNoFill();
			}
			else{
				LoadData();
			}
		}
		else if(!GetHandler().hasMessages(MSG_LOAD_IMAGE)){
			// Skips posting when a step of the image chain is already queued.
			GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
		}
	}
	//
	public static void InitVideo(boolean isHorizontal,MobiVideoListener listener){
		mVideoListener = listener;
		if(downloader == null)
			downloader = new ImageDownloader(Global.gameContext);
		//
		if(Videos == null || Videos.size() == 0){
			if(isAlreadyGetServerData){
				if(mVideoListener != null)
					mVideoListener.OnNoFill();
			}
			else{
				// Once data arrives, ParseVideo starts the video chain, because mVideoListener is
				// already set.
				LoadData();
			}
		}
		else if(!GetHandler().hasMessages(MSG_LOAD_VIDEO)){
			GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
		}
	}
	//
	public static boolean IsAdReady(){
		return GetItemByImageStatus(true) != null;
	}
	//
	public static boolean IsVideoReady(){
		// Checks the disk cache of every video on each call, so it reads files and preferences.
		return GetItemByVideoStatus(true) != null;
	}
	//
	private static void LoadData(){
		// Offline it returns without a no-fill and without scheduling a retry.
		if(!Sysgetter.isNetWorking())
			return;
		//
		if(isLoading)
			return;
		// Set before the thread starts, so InitAd and InitVideo called one after the other start one load.
		isLoading = true;
		new Thread(new Runnable(){
			public void run() {
				// The orientation comes from RALVATIX, not from the isHorizontal arguments given to
				// InitAd or InitVideo.
				String result = ADNet.getInstance().LoadGMGAd(RALVATIX.staIshorizontal);
				try{
					JSONObject obj = new JSONObject(result);
					if(obj != null){
						JSONArray array = obj.optJSONArray("data");
						// A response without a non-empty data array leaves isAlreadyGetServerData
						// false; the code below then sends a no-fill and schedules a retry.
						if(array != null && array.length() != 0){//get ok
							//message data
							ArrayList<MobiGameAdItem> rawAds = new ArrayList<MobiGameAdItem>();
							ArrayList<MobiGameVideoItem> rawVideos = new ArrayList<MobiGameVideoItem>();
							for (int i = 0; i < array.length(); i++) {
								ServerDataItem item = ServerDataItem.Parse(array.getJSONObject(i));
								// Every type other than Video becomes an image ad.
								if(item.ad_type == PushType.Video){
									MobiGameVideoItem video = new MobiGameVideoItem();
									video.imageUrl = item.image;
									video.videoUrl = item.video_link;
									video.linkPath = item.issue_link;
									rawVideos.add(video);
								}
								else{
									MobiGameAdItem ad = new MobiGameAdItem();
									ad.imageUrl = item.image;
									ad.value = item.issue_link;
									ad.isGameToShow = false;
									rawAds.add(ad);
								}
							}
							//
							ParseAd(rawAds);
							ParseVideo(rawVideos);
							//
							isAlreadyGetServerData = true;
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(!isAlreadyGetServerData){
					GetHandler().sendEmptyMessage(MSG_DATA_NO_FILL);
					// The ReloadTimes counter is never reset here, so at most three retries ever
					// run, each 10000 ms after a failure. A no-fill is posted before each one, so
					// the listener can see several.
					if(ReloadTimes < 3){
						ReloadTimes ++;
						GetHandler().sendEmptyMessageDelayed(MSG_RELOAD_DATA, 10000);
					}
				}
				// Cleared after any retry is queued; the retry runs 10 s later, so this flag does
				// not block it.
				isLoading = false;
			}
		}).start();
	}
	//
	public static void LoadGameInfo(){
		// Fetches the game list once: it returns while a request runs or after data has arrived.
		if(isRequestGameInfo) {
			return;
		}
		if(isAlreadyGetGMGData) {
			return;
		}
		if(!Sysgetter.isNetWorking()){
			//如果是无网状态,60秒后重新加载
			GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
			GetHandler().sendEmptyMessageDelayed(MSG_LOAD_GAME_INFO, 1000 * 60);
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				isRequestGameInfo = true;
				String result = ADNet.getInstance().GetGMGInfo(RALVATIX.staIshorizontal);
				//
				if("".equals(result)){
					//如果网络有但请求失败，重新加载
					GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
					GetHandler().sendEmptyMessageDelayed(MSG_LOAD_GAME_INFO, 1000 * 60);
					isRequestGameInfo = false;
					return;
				}
				//
				List<GameShowData> datas = new ArrayList<GameShowData>();
				try{
					JSONObject obj = new JSONObject(result);
					if(obj != null){
						JSONArray array = obj.optJSONArray("data");
						if(array != null && array.length() != 0){//get ok
							// Set before the items are parsed, so an exception later in the loop
							// still stops further requests.
							isAlreadyGetGMGData = true;
							for (int i = 0; i < array.length(); i++) {
								GameShowData item = GameShowData.Parse(array.getJSONObject(i));
								if(item == null){
									Logger.d("item null");
								}else{
									Logger.d("addPushData "+item.icon);
									// Every parsed item goes to addPushData, but only games that
									// are not installed go into the list passed to
									// SetInnerPushDatas.
									AdSDKApi.addPushData(item);
									if(isInstalledByUrl(item.packageName)==false){
										datas.add(item);
									}
								}
							}
							AdSDKApi.SetInnerPushDatas(datas);
						}
					}
				}
				catch(Exception e){
					Logger.printStackTrace(e);
				}
				// Drops any retry queued while this request ran.
				GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
				isRequestGameInfo = false;
			}
		}).start();
	}
	//
	private static void LoadNextImage(){
		// One step of the image chain on the main thread. It announces readiness once, then picks
		// a random pending item. It downloads that item on a worker thread, which posts
		// MSG_LOAD_IMAGE again for the next step.
		Logger.d("LoadNextImage");
		if(!hasNotifyAdReady){
			if(GetItemByImageStatus(true) != null){//ad ready
				if(mAdListener != null)
					mAdListener.OnAdReady();
				hasNotifyAdReady = true;
			}
		}
		final MobiGameAdItem item = GetItemByImageStatus(false);
		if(item == null){//end
			return;
		}
		//
		new Thread(new Runnable(){
			public void run() {
				Logger.d("LoadNextImage start:" + item.imageUrl);
				Bitmap bm = downloader.getAdPic(item.imageUrl);
				Logger.d("LoadNextImage start:" + item.imageUrl + " , " + (bm != null));
				if(bm != null){
					item.isImageLoaded = true;
				}
				else{
					// An item that failed while offline stays queued; one that failed while online
					// is dropped.
					if(Sysgetter.isNetWorking())
						item.needTryLoadImage = false;
				}
				//
				GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
			}
		}).start();
	}
	//
	private static void LoadNextVideo(){
		// One step of the video chain. The worker downloads the video into a tmp subfolder and
		// moves it to video.mp4, then records its length. It fetches image.png the same way and
		// posts MSG_LOAD_VIDEO for the next step.
		Logger.d("LoadNextVideo");
		if(!hasNotifyVideoReady){
			if(GetItemByVideoStatus(true) != null){//video ready
				if(mVideoListener != null)
					mVideoListener.OnVideoReady();
				hasNotifyVideoReady = true;
			}
		}
		final MobiGameVideoItem item = GetItemByVideoStatus(false);
		if(item == null){//end
			return;
		}
		//
		new Thread(new Runnable(){
			public void run() {
				Logger.d("LoadNextVideo start Video :" + item.videoUrl);
				//
				String path = Sysgetter.getPath(Constants.getAppVideoPath());
				//
				String url = item.videoUrl.replace("\\", "/");
				String nameWithExtend = url.substring(url.lastIndexOf("/")+1);
				String dir = nameWithExtend.contains(".") ? nameWithExtend.substring(0, nameWithExtend.lastIndexOf(".")) : nameWithExtend;
				//
				File nd = new File(path,dir); 
				if(!nd.exists()){
					nd.mkdirs();
				}
				//
				File videoFile = new File(nd, "video.mp4");
				File imageFile = new File(nd, "image.png");
				//
				String savePath = nd.getPath();
				String tempPath = new File(savePath,"tmp").getPath();
				//
				boolean videoOk = false;
				//
				if(videoFile.exists()){//check file
					int length = DataCenter.GetIntFromSp("res_" + dir + "_video", 0);
					// A size that differs from the saved length makes the file be deleted and
					// downloaded again.
					if(length == videoFile.length()){//cache ok
						videoOk = true;
					}
					else{//delete bad file
						videoFile.delete();
					}
				}
				if(!videoOk){//重新下载视频
					//create path if not exist
					if(!videoFile.getParentFile().exists())
					{
						try{videoFile.getParentFile().mkdirs();}catch(Exception e){Logger.printStackTrace(e);}
					}
					if(!new File(tempPath).exists())
					{
						try{new File(tempPath).mkdirs();}catch(Exception e){Logger.printStackTrace(e);}
					}
					// Downloads into tmp first and renames into place, so video.mp4 appears only
					// when the download produced a file.
					SynFileDownloader fd = new SynFileDownloader(videoFile.getName(), url, tempPath);
					fd.download();
					//check
					File tmp = new File(tempPath,videoFile.getName());
					if(tmp.exists()){
						tmp.renameTo(videoFile);
						// This saved length is what GetItemByVideoStatus and later runs compare
						// with to accept the cache.
						DataCenter.SetIntToSp("res_" + dir + "_video", (int)videoFile.length());
						videoOk = true;
					}
					else{
						// A failed video download, and every fetch of its image, counts toward the limit of three attempts.
						item.tryLoadTimes ++;
					}
				}
				if(videoOk){
					Logger.d("LoadNextVideo start Image :" + item.imageUrl);
					//
					String imageurl = item.imageUrl.replace("\\", "/");
					//
					boolean imageOk = false;
					//
					if(videoFile.exists()){//
						// A bounds-only decode tells whether image.png is a readable image without
						// loading its pixels.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						Bitmap bm = BitmapFactory.decodeFile(imageFile.getPath(),opt);
						if(opt.outWidth > 0 && opt.outHeight > 0){//image ok
							imageOk = true;
						}
						if(bm != null){
							try{bm.recycle();}catch(Exception e){ e.printStackTrace(); }
						}
					}
					if(!imageOk){//重新下载图片
						SynFileDownloader fd = new SynFileDownloader(imageFile.getName(), imageurl, tempPath);
						fd.download();
						//check
						File tmp = new File(tempPath,imageFile.getName());
						item.tryLoadTimes ++;
						if(tmp.exists()){
							tmp.renameTo(imageFile);
						}
						// Paths are also set by GetItemByVideoStatus when it finds the item valid.
						item.localVideoPath = videoFile.getPath();
						item.localVideoImagePath = imageFile.getPath();
					}
				}
				//
				GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
			}
		}).start();
	}
	//
	private static void ParseAd(ArrayList<MobiGameAdItem> items) {
		// Replaces Ads with the new items, skipping installed targets and marking images already
		// held by the downloader as loaded. It starts the image chain only if a listener is
		// registered; otherwise a later InitAd starts it.
		if (items == null || items.size() == 0)
			return;
		try {
			Ads.clear();
			ArrayList<MobiGameAdItem> tmps = new ArrayList<MobiGameAdItem>();
			//
			for (int i = 0; i < items.size(); i++) {
				MobiGameAdItem item = items.get(i);
					//if contain gameid , check is have the game installed ,if has,no add item in
					if(isInstalledByUrl(item.value))continue;
					item.isGameToShow = false;
				//
				if(downloader.isHasFile(item.imageUrl))
					item.isImageLoaded = true;
				Ads.add(item);
			}
			//
			if(mAdListener != null)
				GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
			//
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		} finally {
			
		}
	}
	//
	private static void ParseVideo(ArrayList<MobiGameVideoItem> items) {
		if (items == null || items.size() == 0)
			return;
		try {
			// The list is cleared on the worker thread and refilled only with non-null videos
			// whose link target is not installed.
			Videos.clear();
			for (int i = 0; i < items.size(); i++) {
				MobiGameVideoItem video = items.get(i);
				//
				if(video == null)continue;
				//if contain gameid , check is have the game installed ,if has,no add item in
				if(isInstalledByUrl(video.linkPath))continue;
				//
				Videos.add(video);
			}
			//
			if(mVideoListener != null)
				GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		} finally {
			
		}
	}
	//
	public static void ShowAd(){
		// With nothing ready: an empty list triggers LoadData and a no-fill, while a non-empty
		// list reports that the image is not loaded.
		MobiGameAdItem item = GetItemByImageStatus(true);
		if(item == null){
			if(mAdListener != null){
				if(Ads.size() == 0){
					LoadData();
					mAdListener.OnNoFill();
				}
				else{
					mAdListener.ImageNotLoaded();
				}
			}
			return;
		}
		if(!item.isImageLoaded){
			if(mAdListener != null){
				mAdListener.ImageNotLoaded();
			}
			return;
		}
		MobiAdGamePage dlg = new MobiAdGamePage(Global.gameContext,item,mAdListener);
		dlg.show();
		// OnAdStart fires only if the page reports that it is showing after show().
		if(mAdListener != null && dlg.isShowing()){
			mAdListener.OnAdStart();
		}
	}
	//
	public static void ShowVideo(){
		MobiGameVideoItem item = GetItemByVideoStatus(true);
		if(item == null){
			// Only an empty video list gets a callback; if videos exist but none is cached, this
			// returns silently.
			if(Videos.size() == 0){
				if(isAlreadyGetServerData){
					if(mVideoListener != null){
						mVideoListener.OnNoFill();
					}
				}
				else{
					LoadData();
					if(mVideoListener != null){
						mVideoListener.OnVideoFail("未获取服务器数据");
					}
				}
			}
			return;
		}
		//播放视频页面
		Bundle mBundle = new Bundle();
		// Passes the cached paths set by GetItemByVideoStatus, the link and the orientation from
		// RALVATIX to the player activity.
		mBundle.putString(MobiVideoActivity.PARAM_VIDEO_PATH, item.localVideoPath);
		mBundle.putString(MobiVideoActivity.PARAM_IMAGE_PATH, item.localVideoImagePath);
		mBundle.putString(MobiVideoActivity.PARAM_LINK_PATH, item.linkPath);
		mBundle.putBoolean(MobiVideoActivity.PARAM_ORIENTATION, RALVATIX.staIshorizontal);
		//
		Context context = AdSDKApi.GetContext();
		Intent intent_main = new Intent(context, MobiVideoActivity.class);
		intent_main.putExtras(mBundle);
		context.startActivity(intent_main);
	}
	//check game has installed
	private static boolean isInstalledByUrl(String scheme){
		// For http links the part from the last slash onward, slash included, is the name checked;
		// for example a/b/game.apk gives /game.apk. Any other value goes to Tools.isInstall
		// unchanged.
		if(scheme.startsWith("http")){
			String url = scheme;
			//按道理应该取gameid/apk/aaa.apk
			url = url.substring(url.lastIndexOf("/"));
			scheme = url;
		}
		return Tools.isInstall(Global.gameContext, scheme);
	}
	//
	public static interface MobiAdListener{
		/**
		 * OnNoFill can arrive more than once: from InitAd, from ShowAd and from each failed list
		 * load.
		 */
		public void OnNoFill();
		public void ImageNotLoaded();
		public void OnAdReady();
		public void OnAdStart();
		public void OnAdClick();
		public void OnAdClose();
		public void OnAdFail(String msg);
	}
	//
	public static interface MobiVideoListener{
		public void OnNoFill();
		public void OnVideoFail(String msg);
		public void OnVideoReady();
		public void OnVideoStart();
		public void OnVideoClick();
		public void OnVideoEnd(boolean isSkip);
		public void OnVideoClose();
	}
	
	/**
	 * One entry of the server data array. A missing string key becomes an empty string, and a
	 * missing ad_type is parsed from 0.
	 */
	static class ServerDataItem{
		public String remark;// 广告名称ff
		public String image;// 广告图ff
		public String banner;// 广告图ff
		public String video_link;// 视频广告地址ff
		public String issue_link;// 投放的链接地址ff
		public PushType ad_type;//广告类型
		public String url_scheme;//包名
		//
		public static ServerDataItem Parse(JSONObject json){
			if(json == null)
				return null;
			ServerDataItem item = new ServerDataItem();
			item.remark = JsonUtils.GetString(json, "remark", "");
			item.image = JsonUtils.GetString(json, "image", "");
			item.banner = JsonUtils.GetString(json, "banner", "");
			item.video_link = JsonUtils.GetString(json, "video_link", "");
			item.issue_link = JsonUtils.GetString(json, "issue_link", "");
			item.ad_type = PushType.Parse(JsonUtils.GetInt(json, "ad_type", 0));
			item.url_scheme = JsonUtils.GetString(json, "url_scheme", "");
			//
			return item;
		}
	}
}
