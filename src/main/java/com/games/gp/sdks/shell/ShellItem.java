/*
 * Holds one promo entry: a target that is a package name or a URL, an icon reference, a flag for
 * the big pager or the small grid, and a count that ShellAdapter.OnClick raises each time it opens
 * the target.
 */
package com.games.gp.sdks.shell;

import java.util.Iterator;

import org.json.JSONObject;

public class ShellItem{
    private String pgName = "";//pkg name
    private String icon = "";
    private boolean isBigImg = false;
    private boolean hasClicked = false;
    /**
     * Raised once for each click that opens an uninstalled target.
     */
    private int ignoreTime = 0;
    
    public void addIgnoreTime(){
        ignoreTime++;
    }
    public String getIcon() {
        return icon;
    }

    public int getIgnoreTime() {
        return ignoreTime;
    }

    public String getPgName() {
        return pgName;
    }

    public boolean isBigImg() {
        return isBigImg;
    }
    
    public void setBigImg(boolean isBigImg) {
        this.isBigImg = isBigImg;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIgnoreTime(int ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    /**
     * Reads only the first key of obj: the key becomes pgName and its string value becomes the
     * icon, e.g. {"a.b":"i.png"} gives pgName "a.b". An empty object, a value that getString
     * cannot read, or a null obj returns null. isBigImg stays false for the caller to set.
     */
    public static ShellItem ParseData(JSONObject obj) {
        try {
            Iterator<String> iterator = obj.keys();
            if(iterator.hasNext()) {
                ShellItem item = new ShellItem();
                item.setPgName(iterator.next());
                item.setIcon(obj.getString(item.getPgName()));
                return item;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
