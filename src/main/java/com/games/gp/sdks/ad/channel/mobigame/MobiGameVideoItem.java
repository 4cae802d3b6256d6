/*
 * Builds one video ad record from a JSON object and rejects incomplete ones. Parse reads id,
 * video_link, image and issue_link through JsonUtils with 0 or "" defaults, and takes the
 * orientation from the static RALVATIX.staIshorizontal rather than from the JSON. It returns null
 * when reading throws. The two local path fields are not set by Parse and stay "" until assigned.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class MobiGameVideoItem {
    public String videoUrl = "";
    public String imageUrl = "";
    public String linkPath = "";
    public String localVideoPath = "";
    public String localVideoImagePath = "";
    public int id;
	public boolean isVideoLandscape;
	int tryLoadTimes = 0;
	public static MobiGameVideoItem Parse(JSONObject obj) {
		MobiGameVideoItem video = new MobiGameVideoItem(); 
		try {
			video.id = JsonUtils.GetInt(obj, "id", 0);
			video.isVideoLandscape = RALVATIX.staIshorizontal;
			video.videoUrl =  JsonUtils.GetString(obj, "video_link", "");
			video.imageUrl = JsonUtils.GetString(obj, "image", "");
			video.linkPath = JsonUtils.GetString(obj, "issue_link", "");
			
			// Absent keys come back as the "" default, so a missing video_link, image or
			// issue_link also yields null; callers must null-check the result.
			if("".equals(video.videoUrl) || "".equals(video.imageUrl) || "".equals(video.linkPath)) {
				video = null;
			}
			
		} catch (Exception e) {
			video = null;
			Logger.printStackTrace(e);
		}
		return video;
	}
	
	/**
	 * Fields are joined with no separator, e.g. "videoUrl:aimageUrl:b…", so the output is only fit
	 * for logging.
	 */
	@Override
	public String toString() {
		StringBuffer sBuf = new StringBuffer();
		sBuf.append("videoUrl:"+videoUrl);
		sBuf.append("imageUrl:"+imageUrl);
		sBuf.append("linkPath:"+linkPath);
		sBuf.append("localVideoPath:"+localVideoPath);
		sBuf.append("localVideoImagePath:"+localVideoImagePath);
		return sBuf.toString();
	}
}
