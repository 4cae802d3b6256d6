/* Stand-in for the game server's WeChat share entries (api.example:8100/game/shareApp) and the image host assets.example. */
package gameserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxEndpoints {
	static void register() {
		GameServer.on("/game/shareApp", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				String appId = r.params.get("app_id");
				if (appId == null || "".equals(appId)) {
					return new JSONObject().put("status", 0).put("msg", "no app_id").toString();
				}
				// entry 0 is the game's own share, "#" standing for the score; the others are found by their
				// share type in "title"
				JSONArray data = new JSONArray();
				data.put(entry("熊大快跑", "我在熊大快跑跑了#米，来挑战我！", appId, image("/" + appId + "/share_icon.png", 300, 300), 0, "{\"gold\":100}"));
				data.put(entry("1", "加我好友：", appId, "", 1, ""));
				data.put(entry("2", "扫码和我一起玩：", appId, "", 2, ""));
				data.put(entry("5", "熊大快跑活动：", appId, "", 5, "{\"gold\":20}"));
				return new JSONObject().put("status", 1).put("data", data).toString();
			}
		});
	}

	private static JSONObject entry(String title, String content, String appId, String icon, int type, String reward)
			throws Exception {
		return new JSONObject().put("title", title).put("content", content)
				.put("url", "http://api.example/share/page?app_id=" + appId + "&type=" + type).put("icon", icon)
				.put("type", type).put("share_to", 0).put("reward", reward);
	}

	/** Puts a PNG of this size, filled with noise (it does not compress), at path on the image host; returns its URL. */
	public static String image(String path, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(path.hashCode());
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, random.nextInt(0x1000000));
			}
		}
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		GameServer.onFile(path, new GameServer.FileEndpoint() {
			@Override
			public byte[] answer(GameServer.Request r) {
				return png.toByteArray();
			}
		});
		return "http://assets.example" + path;
	}
}
