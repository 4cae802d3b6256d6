/* Stand-in for the game server's pay-log API (log/sdkPaylog), fed by PayLogManager. */
package gameserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Keeps every pay log it is sent and replies with how many it holds. */
public class PayEndpoints {
	private static final List<JSONObject> logs = new ArrayList<JSONObject>();

	public static void register() {
		GameServer.on("/log/sdkPaylog", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				JSONObject log;
				try {
					log = new JSONObject(r.params.get("pay_data"));
				} catch (Exception e) {
					return new JSONObject().put("status", 0).put("msg", "bad pay_data").toString();
				}
				synchronized (logs) {
					logs.add(log);
					return new JSONObject().put("status", 1).put("count", logs.size()).toString();
				}
			}
		});
	}
}
