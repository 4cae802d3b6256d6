package com.games.gp.sdks.exit;

import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

/**
 * One exit-screen promo: its image and its target (package name or http/www link). Parse returns
 * null unless both are present.
 */
public class ExitPushItem {
    public int id;
    public String linkUrl = "";
    public String imgUrl = "";

    /**
     * id is given by the caller; it is not read from json.
     */
    public static ExitPushItem Parse(int id, JSONObject json) {
        if (json == null) {
            return null;
        }
        ExitPushItem item = new ExitPushItem();
        item.id = id;
        item.linkUrl = JsonUtils.GetString(json, "issue_link", "");
        item.imgUrl = JsonUtils.GetString(json, "image", "");
        // Missing keys come back as "", so an item without a link or an image is dropped.
        if ("".equals(item.linkUrl) || "".equals(item.imgUrl)) {
            return null;
        }
        return item;
    }
}
