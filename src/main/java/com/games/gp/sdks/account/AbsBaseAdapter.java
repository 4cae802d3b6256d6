/*
 * Base list adapter that sizes items from the screen's pixel size and finds the visible row view
 * for an item id. The constructor reads the display metrics once and derives iconWidth and scale
 * from them. getView(long) works only after setUser has supplied both the list view and the scroll
 * listener.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

public abstract class AbsBaseAdapter extends BaseAdapter {
	protected Context mContext = null;
	protected LoadMoreScrollListener scrollListener = null;
	protected AbsListView listView = null;
	protected SDKDrawableUtil util = null;
	protected int width = -1;
	protected int height = -1;
	protected int iconWidth = 72;
	protected float scale = 0.0f;
	
	public AbsBaseAdapter(Context mContext){
		this.mContext = mContext;
		util = SDKDrawableUtil.getInstance(this.mContext);
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// These calls run inside the constructor, so any override executes before the subclass's
		// own fields are set.
		iconWidth = getIconWidth();
		scale = getScale();
	}
	
	/**
	 * Scales w by the shorter screen side: below 720 px gives 40%, 720 to 999 gives 60%, and 1000
	 * or more leaves it unchanged; e.g. w=100 on an 800x1280 screen returns 60.
	 */
	protected int adapterWidth(int w){
		if(width < height){
			if(width < 1000){
				if(width >= 720 && width < 1000){
					return (w * 6) / 10;
				}else{
					return (w * 4) / 10;
				}
			}
		}else{
			if(height < 1000){
				if(height >= 720 && height < 1000){
					return (w * 6) / 10;
				}else{
					return (w * 4) / 10;
				}
			}
		}
		
		return w;
	}
	
	/**
	 * Uses width alone, even in landscape: up to 320 px gives 60, up to 480 gives 84, and anything
	 * wider gives 108.
	 */
	protected  int getIconWidth(){
		int w = 72;
		if (width <= 320){
			w = 60;
		}else if(width <= 480){
			w = 84;
		}else{
			w = 108;
		}
		return w;
	}
	
	/**
	 * Also stores the result into scale; a portrait screen 800 px wide gives 0.6, while the same
	 * shorter side in landscape gives 0.5.
	 */
	protected float getScale(){
		if(width < height){
			if(width >= 1000){
				scale = 1.0f;
			}else if(width >= 720 && width < 1000){
				scale = 0.6f;
			}else{
				scale = 0.4f;
			}
		}else{
			if(height >= 1000){
				scale = 0.8f;
			}else if(height >= 720 && height < 1000){
				scale = 0.5f;
			}else{
				scale = 0.3f;
			}
		}
		
		return scale;
	}
	
	/**
	 * Child i is matched against getItemId(hideCount + i); returns null when the id is not on
	 * screen, when setup is missing or when the lookup throws.
	 */
	protected View getView(long itemId){
		View view = null;
		if(scrollListener != null && listView != null){
			int hideCount = scrollListener.getHideCount();
			try {
				for(int i = 0 ; listView != null && i < listView.getChildCount() ; i++){
					view = listView.getChildAt(i);
					int pos = (int) getItemId(hideCount + i);
					if(pos == itemId){
						return view;
					}else{
						view = null;
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
			view = null;
		}
		return view;
	}
	
	public void setListener(LoadMoreScrollListener listener){
		this.scrollListener = listener;
	}
	
	public void setUser(AbsListView listView){
		this.listView = listView;
	}
	
	public void setUser(AbsListView listView, LoadMoreScrollListener listener){
		this.listView = listView;
		this.scrollListener = listener;
	}
	
}
