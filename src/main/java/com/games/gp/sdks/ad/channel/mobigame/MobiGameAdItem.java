package com.games.gp.sdks.ad.channel.mobigame;

/**
 * One house image ad: its picture and its click target (http/www link or package name).
 */
public class MobiGameAdItem {
	public String imageUrl = "";
	/**
	 * value is the click target described above, not text to show.
	 */
	public String value = "";
	public boolean isGameToShow = false;
	public boolean isImageLoaded = false;
	//cleared after a download fails while online
	public boolean needTryLoadImage = true;
}
