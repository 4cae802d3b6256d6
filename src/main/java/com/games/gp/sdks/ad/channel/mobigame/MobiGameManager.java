/*
 * Adapts MobiGame to the BaseChannel contract as a singleton. The init methods register listeners
 * that forward each MobiGame callback to the matching BaseChannel event for AD or Video. The show
 * methods run the base class first and then MobiGame, and readiness comes from MobiGame's cache
 * checks. Click and image-not-loaded callbacks forward nothing, and reloadAd does nothing.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class MobiGameManager extends BaseChannel{
	//sigleton
	private MobiGameManager(){}
	private static MobiGameManager Instance = new MobiGameManager();
	public static MobiGameManager getInstance(){
		return Instance;
	}
	//
	@Override
	protected void doInitAdLogic() {
		printLog(PushType.AD," 尝试加载[]");
		MobiGame.InitAd(RALVATIX.staIshorizontal, new MobiGame.MobiAdListener(){

			@Override
			public void ImageNotLoaded() {
				
			}

			@Override
			public void OnAdClick() {
				
			}

			@Override
			public void OnAdClose() {
				// Closing an image ad reports both close and completion.
				MobiGameManager.super.onAdClose(PushType.AD, "");
				MobiGameManager.this.onAdCompletion(PushType.AD, "");
			}

			@Override
			public void OnAdFail(String msg) {
				MobiGameManager.this.onAdPlayError(PushType.AD, "", msg);
			}

			@Override
			public void OnAdReady() {
				MobiGameManager.this.onAdLoaded(PushType.AD, "");
			}

			@Override
			public void OnAdStart() {
				MobiGameManager.this.onAdDisplay(PushType.AD, "");
			}

			@Override
			public void OnNoFill() {
				MobiGameManager.this.onAdNoFill(PushType.AD, "");
			}
			
		});
	}
	//
	@Override
	protected void doInitVideoLogic() {
		printLog(PushType.Video," 尝试加载[]");
		MobiGame.InitVideo(RALVATIX.staIshorizontal, new MobiGame.MobiVideoListener(){
			//
			@Override
			public void OnNoFill() {
				MobiGameManager.this.onAdNoFill(PushType.Video, "");
			}

			@Override
			public void OnVideoClick() {
				
			}

			@Override
			public void OnVideoClose() {
				MobiGameManager.this.onAdClose(PushType.Video, "");
			}

			@Override
			public void OnVideoEnd(boolean isSkip) {
				// A skipped video reports skip instead of completion.
				if(isSkip){
					MobiGameManager.this.onAdSkip("");
				}
				else{
					MobiGameManager.this.onAdCompletion(PushType.Video, "");
				}
			}

			@Override
			public void OnVideoFail(String msg) {
				MobiGameManager.this.onAdPlayError(PushType.Video, "", msg);
			}

			@Override
			public void OnVideoReady() {
				MobiGameManager.this.onAdLoaded(PushType.Video, "");
			}

			@Override
			public void OnVideoStart() {
				MobiGameManager.this.onAdDisplay(PushType.Video, "");
			}
			
		});
	}
	//
	@Override
	public void showAd(int adPositionId, final PushItem item){
		// Base bookkeeping runs first because MobiGame.ShowAd may call the listener synchronously,
		// for example OnNoFill.
		super.showAd(adPositionId,item);
		MobiGame.ShowAd();
	}
	//
	@Override
	public void showVideo(int adPositionId, final PushItem item){
		super.showVideo(adPositionId,item);
		MobiGame.ShowVideo();
	}
	//
	@Override
	public void reloadAd(PushType type,String param){
		
	}
	//
	@Override
	public boolean isReady(PushItem item) {
		// Types other than AD and Video are never reported ready.
		switch(item.mType){
		case AD:
			return MobiGame.IsAdReady();
		case Video:
			return MobiGame.IsVideoReady();
		}
		return false;
	}
	//
	@Override
	public boolean hasAdType(PushType type) {
		switch(type){
		case AD:
		case Video:
			return true;
		}
		return false;
	}
	//
	@Override
	public ChannelType getChannel() {
		return ChannelType.gmg;
	}
	//
	@Override
	public boolean validateParam(PushType type) {
		return true;
	}
}
