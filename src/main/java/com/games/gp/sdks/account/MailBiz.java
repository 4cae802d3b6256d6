package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The mail box: the server's mail list with the read and reward flags kept on the device, saved
 * as JSON in SharedPreferences "mail_file" / "mail".
 */
public class MailBiz {
	private static MailBiz instance = null;
	private ArrayList<Mail> mails = new ArrayList<Mail>();

	private MailBiz() {
		try {
			// A missing key reads as an empty box. If an entry is bad, the mails before it are
			// kept and the rest are lost.
			JSONArray array = new JSONArray(getSp().getString(Constants.SP_MAIL_KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				mails.add(new Mail(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	private SharedPreferences getSp() {
		// Global.gameContext must be set before the first getInstance, which reads this.
		return Global.gameContext.getSharedPreferences(Constants.SP_MAIL_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Takes the server's list; a mail already known by id keeps its read and reward flags.
	 */
	public void getMailList(JSONArray mailArray) {
		ArrayList<Mail> list = new ArrayList<Mail>();
		try {
			for (int i = 0; i < mailArray.length(); i++) {
				Mail mail = new Mail(mailArray.getJSONObject(i));
				// Flags carry over by id only. A mail that is missing from the new list is dropped
				// along with its flags.
				for (Mail old : mails) {
					if (old.id == mail.id) {
						mail.isRead = old.isRead;
						mail.isReward = old.isReward;
						break;
					}
				}
				list.add(mail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new list object replaces the old one. A MailDialog already holding the old list keeps
		// showing it.
		mails = list;
		saveMailState();
		// Called after the save, so the game is told only once the new box is stored.
		SDKCallbacks.OnMailCountChanged();
	}

	public ArrayList<Mail> getMails() {
		return mails;
	}

	public int getNeverReadMailNum() {
		int count = 0;
		for (Mail mail : mails) {
			if (mail.isRead == 0) {
				count++;
			}
		}
		return count;
	}

	public void saveMailState() {
		try {
			JSONArray array = new JSONArray();
			for (Mail mail : mails) {
				array.put(mail.toJson());
			}
			// commit writes synchronously, so the box is on disk before the callback runs.
			getSp().edit().putString(Constants.SP_MAIL_KEY, array.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
