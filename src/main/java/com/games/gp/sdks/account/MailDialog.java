/*
 * Builds the mail list panel each time show runs, after super.show. initView sizes a vertical
 * panel from the screen, then adds a title bar with a close icon and a body. The body is either
 * the no-mail text or a ListView fed by the inner MailAdapter. The adapter and the item click both
 * index the same mails list, so a row position always maps to the mail that row shows.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The mail list. A tap on a mail closes the list and opens the mail in MailDetailDialog; the close
 * icon closes the list and tells SDKCallbacks.mMailListener.
 */
public class MailDialog extends BaseDialog {
	/**
	 * This is the list object MailBiz held at construction. MailBiz.getMailList swaps in a new
	 * list, so an open dialog keeps showing the older one.
	 */
	private ArrayList<Mail> mails = null;

	public MailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mails = MailBiz.getInstance().getMails();
	}

	private void initView() {
		// Portrait means narrower than tall, so a square screen is laid out as landscape.
		boolean portrait = width < height;
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Portrait takes 437/480 of the width and two thirds of the height; landscape takes
		// 1020/1280 and four fifths. A 1080x1920 portrait screen gives 983x1280, as integer
		// division rounds down.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(portrait ? width * 437 / 480 : width * 1020 / 1280,
				portrait ? height * 2 / 3 : height * 4 / 5));

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
		titleLayout.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_mail_title, scale));
		TextView title = new TextView(context);
		title.getPaint().setFakeBoldText(true);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setText(Res.getString(context, Res.string.lab_email));
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(closeLp);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_mail_close_btn, scale));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, and the game's listener is told only if one was
				// registered.
				dismiss();
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onClose();
				}
			}
		});
		titleLayout.addView(title);
		titleLayout.addView(ivClose);

		LinearLayout body = new LinearLayout(context);
		body.setPadding(adapterWidth(40), adapterWidth(40), adapterWidth(40), adapterWidth(40));
		// Height 0 with weight 1 lets the body take all the panel height left below the title bar.
		body.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, 0, 1));
		body.setBackgroundDrawable(util.getDrawable(portrait ? Res.drawable.draw_mail_bg : Res.drawable.draw_mail_bg_landscape, scale));
		// An empty list shows only the no-mail text, with no ListView and so no item clicks.
		if (mails.size() == 0) {
			TextView empty = new TextView(context);
			empty.setGravity(Gravity.CENTER);
			empty.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_MP));
			empty.setText(Res.getString(context, Res.string.lab_no_email));
			body.addView(empty);
		} else {
			ListView listView = new ListView(context);
			listView.setId(Res.id.listview);
			listView.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_MP));
			MailAdapter adapter = new MailAdapter(context);
			LoadMoreScrollListener listener = new LoadMoreScrollListener();
			adapter.setUser(listView, listener);
			listView.setOnScrollListener(listener);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list closes before the detail dialog opens, and that dialog gets the
					// Mail at the clicked position.
					dismiss();
					new MailDetailDialog(context, mails.get(position)).show();
				}
			});
			body.addView(listView);
		}

		rootLayout.addView(titleLayout);
		rootLayout.addView(body);
		setContentView(rootLayout);
	}

	@Override
	public void show() {
		super.show();
		initView();
	}

	private class MailAdapter extends AbsBaseAdapter {

		MailAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mails.size();
		}

		@Override
		public Object getItem(int position) {
			return mails.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the mail's server id, not its position.
			return mails.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Mail mail = mails.get(position);
			// Each row is built anew, because convertView is never reused.
			LinearLayout item = new LinearLayout(mContext);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(adapterWidth(30), adapterWidth(30), adapterWidth(30), adapterWidth(30));
			// Only landscape rows get a background, picked by isRead; portrait rows have none.
			if (width > height) {
				item.setBackgroundDrawable(util.getDrawable(mail.isRead == 1 ? Res.drawable.draw_mail_item_read_bg_landscape
						: Res.drawable.draw_mail_item_bg_landscape, scale));
			}
			TextView tvTitle = new TextView(mContext);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LL_WP, 1));
			tvTitle.setText(Html.fromHtml(mail.title));
			TextView tvState = new TextView(mContext);
			// A read mail shows the read label. Otherwise an unclaimed reward mail (type 2,
			// isReward 0) shows the free-get label, and any other mail leaves the state text
			// empty.
			if (mail.isRead == 1) {
				tvState.setText(Res.getString(mContext, Res.string.lab_readied));
			} else if (mail.type == 2 && mail.isReward == 0) {
				tvState.setText(Res.getString(mContext, Res.string.lab_free_get));
			}
			item.addView(tvTitle);
			item.addView(tvState);
			return item;
		}
	}
}
