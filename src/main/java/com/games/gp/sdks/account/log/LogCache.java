/*
 * Buffers JSON log entries per type in a static map and uploads them in batches. addCache appends
 * an entry and calls flush at once for types 1 and 3, when more than five minutes have passed
 * since the last flush, or when any type's list holds over 30 entries. flush starts one thread per
 * enabled, non-empty type. Each thread posts a snapshot of its list and drops those entries only
 * after a response with status 1, so failed uploads stay for a later flush. All access to the map
 * and lists happens under the LogCache.class lock.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.PlaneBiz;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCache {

    private static HashMap<Integer, ArrayList<JSONObject>> cache = new HashMap<>();
    private static long lastFlushTime = -1;

    public static synchronized void addCache(int type, JSONObject object) {
        // -1 means there has been no entry yet. The first add starts the clock, so the 5 * 60 *
        // 1000 = 300000 ms window is measured from it until a flush resets it.
        if (lastFlushTime == -1) {
            lastFlushTime = System.currentTimeMillis();
        }
        addToCache(type, object);

        // charge (3) and death (1) logs are sent at once
        boolean shouldFlush = false;
        if (type == 3 || type == 1
                || System.currentTimeMillis() - lastFlushTime > 5 * 60 * 1000) {
            shouldFlush = true;
        } else {
            for (Integer itype : cache.keySet()) {
                // The check is size > 30, so the 31st entry in any list triggers a flush.
                if (cache.get(itype).size() > 30) {
                    shouldFlush = true;
                    break;
                }
            }
        }
        if (shouldFlush) {
            flush();
        }
    }

    private static void addToCache(int type, final JSONObject object) {
        Logger.d("addCache:" +type + " , " + object.toString());
        if (!cache.containsKey(type)) {
            cache.put(type, new ArrayList<JSONObject>());
        }
        ArrayList<JSONObject> list = cache.get(type);
        list.add(object);
    }

    private static boolean isFlushing = false;

    public static synchronized void flush() {
        if (isFlushing) {
            return;
        }
        isFlushing = true;
        try {
            final String token = RALVATIX.getToken();
            // With an empty token nothing is sent and lastFlushTime is kept, so entries stay
            // cached and later adds keep passing the time check.
            if ("".equals(token)) {
                return;
            }
            lastFlushTime = System.currentTimeMillis();
            for (final Integer type : cache.keySet()) {
                // Entries of types not enabled in Constants.arrLogInit stay in the cache.
                if (!LogBiz.canSend(type)) {
                    continue;
                }
                final ArrayList<JSONObject> list = cache.get(type);
                if(list.size()==0){
                    continue;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject logObject = new JSONObject();
                            logObject.put("logid", type);
                            logObject.put("version", "2");
                            ArrayList<JSONObject> datas = new ArrayList<>();
                            JSONArray array = new JSONArray();
                            // Static synchronized methods also lock LogCache.class, so this copy
                            // cannot interleave with addCache.
                            synchronized (LogCache.class) {
                            for (int i = 0; i < list.size(); i++) {
                                array.put(list.get(i));
                                datas.add(list.get(i));
                            }
                            }
                            logObject.put("data", array);
                            Logger.i("发送 log ----> " + type + "==>" + logObject.toString());
                            String result = PlaneBiz.getInstance().addRechargeLog(token, logObject.toString());
                            if (!"".equals(result)) {
                                JSONObject responseJson = new JSONObject(result);
                                if(responseJson!=null && responseJson.has("status") && responseJson.getInt("status")==1){
                                    synchronized (LogCache.class) {
                                    // Only the snapshot is removed. Entries added during the
                                    // upload stay for the next flush.
                                    list.removeAll(datas);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } finally {
            isFlushing = false;
        }
    }
}
