/* Stand-in for the Facebook Android SDK's GraphRequest: answers user nodes, their friends,
   score posts and the app's scores from the users the test put in (putUser / setFriends) instead of the Graph API. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GraphRequest {
	public static final String FIELDS_PARAM = "fields";

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private static final Map<String, JSONArray> friends = new HashMap<String, JSONArray>();

	/** Test hook: adds a user (or more fields of one), keyed by its "id". */
	public static synchronized void putUser(JSONObject user) {
		try {
			String id = user.getString("id");
			JSONObject known = users.get(id);
			if (known == null) {
				users.put(id, known = new JSONObject());
			}
			for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
				String key = keys.next();
				known.put(key, user.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Test hook: the friends (user objects) listed for a user. */
	public static synchronized void setFriends(String userId, JSONArray list) {
		friends.put(userId, list);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** The answer reaches the callback on the main looper. */
	public void executeAsync() {
		// The answer is worked out at once on the calling thread and only the callback is posted,
		// and nothing is returned, whereas the Facebook SDK runs the request on a background task
		// and returns a GraphRequestAsyncTask.
		final GraphResponse response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private GraphResponse execute() {
		try {
			if (accessToken == null || accessToken.isExpired()) {
				return error("OAuthException", 2500, "An active access token must be used");
			}
			String[] parts = graphPath.replaceFirst("^/", "").split("/");
			if ("app".equals(parts[0]) && parts.length > 1 && "scores".equals(parts[1]) && httpMethod == HttpMethod.GET) {
				return ok(new JSONObject().put("data", scores(accessToken.getUserId())));
			}
			String id = "me".equals(parts[0]) ? accessToken.getUserId() : parts[0];
			String edge = parts.length > 1 ? parts[1] : null;
			String fields = parameters.getString(FIELDS_PARAM);
			synchronized (GraphRequest.class) {
				JSONObject user = users.get(id);
				if (user == null) {
					return error("GraphMethodException", 100, "Unknown object " + id);
				}
				if (edge == null && httpMethod == HttpMethod.GET) {
					return ok(select(user, fields));
				}
				if ("friends".equals(edge) && httpMethod == HttpMethod.GET) {
					JSONArray list = friends.get(id);
					JSONArray data = new JSONArray();
					// The whole list comes back in one piece with no paging object, unlike Graph
					// API edges, which page their results.
					for (int i = 0; list != null && i < list.length(); i++) {
						data.put(select(list.getJSONObject(i), fields));
					}
					return ok(new JSONObject().put("data", data));
				}
				if ("scores".equals(edge) && httpMethod == HttpMethod.POST) {
					// The token's permissions are never checked here, while posting a score
					// through the Graph API needs the publish_actions permission.
					user.put("score", parameters.get("score"));
					return ok(new JSONObject().put("success", true));
				}
			}
			return error("GraphMethodException", 100, "Unsupported " + httpMethod + " request " + graphPath);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The scores posted by the user and by the user's friends, highest first. */
	private static synchronized JSONArray scores(String userId) throws JSONException {
		List<String> ids = new ArrayList<String>();
		ids.add(userId);
		JSONArray list = friends.get(userId);
		for (int i = 0; list != null && i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getString("id"));
		}
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject user = users.get(id);
			if (user != null && user.has("score")) {
				entries.add(new JSONObject().put("user", new JSONObject().put("id", id).put("name", user.opt("name")))
						.put("score", user.getInt("score")));
			}
		}
		Collections.sort(entries, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("score") - a.optInt("score");
			}
		});
		return new JSONArray(entries);
	}

	/** Only the asked fields (comma list), plus the id. */
	private static JSONObject select(JSONObject node, String fields) throws JSONException {
		// Without a fields parameter this copies the whole stored node, whereas the Graph API then
		// returns only a default set of fields.
		if (fields == null) {
			return new JSONObject(node.toString());
		}
		JSONObject out = new JSONObject();
		out.put("id", node.opt("id"));
		for (String f : fields.split(",")) {
			f = f.trim();
			if (node.has(f)) {
				out.put(f, node.get(f));
			}
		}
		return out;
	}

	private static GraphResponse ok(JSONObject json) {
		return new GraphResponse(json, json.toString());
	}

	private static GraphResponse error(String type, int code, String message) throws JSONException {
		JSONObject err = new JSONObject().put("message", message).put("type", type).put("code", code);
		return new GraphResponse(null, new JSONObject().put("error", err).toString());
	}
}
