/*
 * Keeps the list of startup ads, caching it as a JSON array string under the key init_ad in the
 * private preferences file init_ad_file. loadNetData stores a server array, parses it into AdData
 * entries and prefetches their images, and getLocalData rebuilds the list from that cache.
 * showInitAd filters the list by time since registration and amount paid, numbers the ads it keeps
 * and opens GameAdNewDialog with them, falling back to the cache when the list is empty. isShowAd
 * collects shown ads in tmp and, once checkData has been called, removes them from both the list
 * and the cache.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {
	
	private ArrayList<AdData> dataList = null;
	private Context context = null;
	private ImageDownloader downloader = null;
	private SharedPreferences spf = null;
	/**
	 * Process-wide single instance; it keeps the context from the first getInstance call, and any
	 * later context is ignored.
	 */
	private static GameAdBiz instance = null;
	/**
	 * Shown ads waiting to be removed from dataList and the cache; filled and flushed only inside
	 * the synchronized isShowAd.
	 */
	private ArrayList<AdData> tmp = new ArrayList<AdData>();
	/**
	 * Set by checkData and never cleared here, so every later isShowAd call flushes at once.
	 */
	private boolean isCheckEnd = false;
	
	
	private GameAdBiz(Context context){
		this.context = context;
		spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	}
	
	
	public static GameAdBiz getInstance(Context context){
		if(instance == null){
			instance = new GameAdBiz(context);
		}
		return instance;
	}
	
	/**图片下载*/
	private void loadPic(){
		downloader = new ImageDownloader(context);
		for(AdData data : dataList){
			downloader.getPic(data.getImage());
		}
	}
	
	public void checkData() {
		isCheckEnd = true;
	}
	
	/**获取服务器推送的广告图的数据*/
	public ArrayList<AdData> getDataList(){
		return dataList;
	}
	
	/**获取手机本地缓存文件中保存的广告数据*/
	public void getLocalData(){
		try {
			String s = spf.getString("init_ad", "");
			if("".equals(s)){
				dataList = null;
			}else{
				JSONArray jArr = new JSONArray(s);
				// An empty array leaves dataList as it was rather than clearing it.
				if(jArr != null && jArr.length()>0){
					dataList = new ArrayList<AdData>();
					JSONObject jObj = null;
					AdData data = null;
					for(int i=0;i<jArr.length();i++){
						jObj = jArr.getJSONObject(i);
						data = new AdData(i, jObj);
						dataList.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}
	
	/**
	 * 记录已展示的广告
	 * @param id
	 * 广告数据的id
	 * @param use_ending
	 * 为 false 时才进行记录；检查结束后将记录的广告从列表和本地缓存中删除
	 */
	public synchronized void isShowAd(int id,boolean use_ending){
		if(use_ending==false){
			// Reloads from the cache when nothing is in memory, so a shown ad can still be
			// recorded after the list was dropped.
			if(dataList==null || dataList.size()==0){
				getLocalData();
			}
			if(dataList!=null && dataList.size()>0){
				for(AdData data : dataList){
					if(data.getId()==id){
						tmp.add(data);
						break;
					}
				}
				// Until checkData() sets isCheckEnd, shown ads stay pending in tmp; from then on
				// each call flushes them.
				if(isCheckEnd && tmp!=null && tmp.size() >0){//广告显示完毕,或者是也显示成功
					dataList.removeAll(tmp);
					tmp.clear();
					// The cache is rewritten with only the ads not yet shown, so getLocalData will
					// not return them again.
					String s = new AdData().adToJson(dataList);
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("init_ad", s);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * 加载网络请求的数据
	 * @param jData
	 */
	public void loadNetData(JSONArray jData) {
		try {
			if(jData != null && jData.length()>0){
				dataList = new ArrayList<AdData>();
				// The raw array is cached before parsing, so if an entry fails to parse, the cache
				// still holds the new data while dataList becomes null.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", jData.toString());
				editor.commit();
				
				JSONObject jObj = null;
				AdData adData = null;
				for(int i=0;i<jData.length();i++){
					jObj = jData.getJSONObject(i);
					adData = new AdData(i, jObj);
					dataList.add(adData);
				}
				if(dataList.size()>0){
					loadPic();
				}
			}else{
				// A null or empty server reply clears the cache, so the offline fallback in
				// showInitAd then shows nothing.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", "");
				editor.commit();
				dataList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
		}
	}


	/**显示初始化广告页面*/
	public void showInitAd(){
		try {
			long diff = System.currentTimeMillis()/1000 - Global.regTime;//注册时间，单位是s
			ArrayList<AdData> adDataList = GameAdBiz.getInstance(Global.gameContext).getDataList();
			if(adDataList!=null && adDataList.size()>0){//说明服务器请求成功
				ArrayList<AdData> showList = new ArrayList<AdData>();		
				for(AdData data : adDataList){								
					// An ad qualifies once payTime whole days have passed since registration; pay
					// below zero means only non-payers, zero means everyone, and a positive pay
					// needs totalPrice at least that high. Example: payTime 2 needs diff >=
					// 172800; pay 30 passes with totalPrice 30 and fails with 29.
					if(diff>=(data.getPayTime()*24*60*60)){
						if(data.getPay()<0){
							if(Global.totalPrice<=0){
								showList.add(data);
							}
						}else if(data.getPay()==0){
							showList.add(data);
						}else{
							if(Global.totalPrice >= data.getPay()){
								showList.add(data);
							}
						}
					}
				}
				if(showList != null && showList.size()>0){
					// Renumbers the kept ads 0, 1, 2 and so on, so each index equals its list
					// position, which the dialog matches against its current page.
					for(int i=0;i<showList.size();i++){
						showList.get(i).setIndex(i);
					}
					GameAdNewDialog dialog = new GameAdNewDialog(Global.gameContext, showList);
					dialog.show();
				}
			}else{//说明服务器请求失败，那么就走缓存显示广告
				GameAdBiz.getInstance(Global.gameContext).getLocalData();
				ArrayList<AdData> localDataList = GameAdBiz.getInstance(Global.gameContext).getDataList();
				if(localDataList != null && localDataList.size()>0){//本地保存的缓存文件中是有数据
					ArrayList<AdData> showList = new ArrayList<AdData>();		
					for(AdData data : localDataList){								
						if(diff>=(data.getPayTime()*24*60*60)){
							if(data.getPay()<0){
								if(Global.totalPrice<=0){
									showList.add(data);
								}
							}else if(data.getPay()==0){
								showList.add(data);
							}else{
								if(Global.totalPrice >= data.getPay()){
									showList.add(data);
								}
							}
						}
					}
					if(showList != null && showList.size()>0){
						for(int i=0;i<showList.size();i++){
							showList.get(i).setIndex(i);
						}
						GameAdNewDialog dialog = new GameAdNewDialog(Global.gameContext, showList);
						dialog.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
