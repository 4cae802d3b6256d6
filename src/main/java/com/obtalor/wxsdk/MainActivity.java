/*
 * Demo activity that initialises the account SDK through RALVATIX.initAPI when created. A click on
 * the matching view id starts a WeChat share with a callback.
 */
package com.obtalor.wxsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.R;
import com.games.gp.sdks.account.RALVATIX;
import com.obtalor.wxsdk.api.WXApi;

public class MainActivity extends Activity implements View.OnClickListener {

	private int value = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		RALVATIX.initAPI(MainActivity.this, false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.bool.abc_action_bar_embed_tabs:
			// Shares score 1000 to a chat rather than moments, because shareWeiXin passes false,
			// and stores "ddf" as Global.callbackName.
			WXApi.shareWeiXin(MainActivity.this, 1000, "ddf");
			break;

		default:
			break;
		}
	}
}
