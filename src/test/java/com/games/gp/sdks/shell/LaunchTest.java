/*
 * Checks the first launch with no stored shell data. StartGame.launch lands straight in the game
 * activity, and the shell activity finishes without building an adapter. In the background the
 * shell data is fetched and stored under "shellData", and every image it names is downloaded.
 */
package com.games.gp.sdks.shell;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.util.DataCenter;

import example.StartGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchWithNoShellEntersTheGameAndFetchesTheShellForNextTime() throws Exception {
		final SDKMainActivity game = StartGame.launch();
		assertEquals("com.games.gp.gameAct", game.getIntent().getAction());
		assertTrue(ShellMainActivity.instance.isFinishing());
		assertNull(ShellMainActivity.instance.adapter);

		// the shell data is stored and every image it names is on disk for the next launch
		assertTrue(StartGame.settle(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String data = DataCenter.GetStringFromSp("shellData", "");
				if (data.isEmpty()) {
					return false;
				}
				JSONObject d = new JSONObject(data).getJSONObject("data");
				for (String kind : new String[]{"big_images", "small_images"}) {
					JSONObject images = d.getJSONObject(kind);
					Iterator<String> keys = images.keys();
					while (keys.hasNext()) {
						// hasPic checks the disk for the image at that URL.
						if (!new ImageDownloader(game).hasPic(images.getString(keys.next()))) {
							return false;
						}
					}
				}
				return d.getJSONObject("small_images").length() == 3;
			}
		}));
		assertEquals(3, DataCenter.GetIntFromSp("show_times", 0));
		// An advertising id was stored during the launch.
		assertFalse(DataCenter.GetStringFromSp("__AdvertisingId__", "").isEmpty());
	}
}
