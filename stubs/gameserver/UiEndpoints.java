/* Stand-in for the game server's image host: the launch-ad, full-page, mail and shell images that the data names. */
package gameserver;

public class UiEndpoints {

	/** Serves a solid PNG of that size at /ui/<name>.png, its colour from its name, and returns its URL. */
	public static String image(String name, final int w, final int h) {
		final String path = "/ui/" + name + ".png";
		GameServer.onFile(path, new GameServer.FileEndpoint() {
			@Override
			public byte[] answer(GameServer.Request r) throws Exception {
				return GameServer.solidPng(w, h, path.hashCode() & 0xffffff);
			}
		});
		return "http://assets.example" + path;
	}
}
