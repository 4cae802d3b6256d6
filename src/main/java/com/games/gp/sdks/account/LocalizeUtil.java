package com.games.gp.sdks.account;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The localize table: every <string name="key">text</string> of assets/localize.xml. It is null
 * until getInstance(context, xml) has loaded it once.
 */
public class LocalizeUtil {
	private static LocalizeUtil instance = null;
	private HashMap<String, String> values = new HashMap<String, String>();

	private LocalizeUtil(InputStream xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(xml, "UTF-8");
		// Walks every event up to the end of the document, so string tags at any depth are taken.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
				// nextText reads up to the closing tag. A repeated name keeps the last text, and a
				// string with no name attribute is stored under a null key.
				values.put(parser.getAttributeValue(null, "name"), parser.nextText());
			}
		}
	}

	/**
	 * context is unused. This returns null until the two-argument form has loaded the table.
	 */
	public static LocalizeUtil getInstance(Context context) {
		return instance;
	}

	public static LocalizeUtil getInstance(Context context, InputStream xml) throws Exception {
		// Only the first call parses. Later calls neither read nor close their xml stream.
		if (instance == null) {
			instance = new LocalizeUtil(xml);
		}
		return instance;
	}

	/**
	 * null when the key is not in the table.
	 */
	public String getValueByKey(String key) {
		return values.get(key);
	}
}
