/* Stand-in for the game server's image host: the launch-ad, full-page and mail images that the start-up data names. */
package gameserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class UiEndpoints {

	/** Serves a solid PNG of that size at /ui/<name>.png, its colour from its name, and returns its URL. */
	public static String image(String name, final int w, final int h) {
		final String path = "/ui/" + name + ".png";
		GameServer.onFile(path, new GameServer.FileEndpoint() {
			@Override
			public byte[] answer(GameServer.Request r) throws Exception {
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(path.hashCode() & 0xffffff));
				g.fillRect(0, 0, w, h);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		});
		return "http://assets.example" + path;
	}
}
