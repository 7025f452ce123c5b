/*
 * Base Parse object that reads a text field in a language variant chosen from the device's default
 * locale.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseObject;

import java.util.Locale;

public class WelnenixParseObject extends ParseObject {
	/**
	 * For English, Chinese or Japanese it returns key + "_en", "_zh" or "_ja" when that field is
	 * present, otherwise the base key; any other language uses the base key. For example, "title"
	 * in a Japanese locale with title_ja stored returns title_ja. The match uses the language name
	 * only, so any Chinese locale takes the "_zh" branch regardless of region.
	 */
	protected String getLocalizedString(String key) {

		Locale locale = Locale.getDefault();

		if (locale.getDisplayLanguage().equals(Locale.ENGLISH.getDisplayLanguage())) {
			if (has(key + "_en")) {
				return getString(key + "_en");
			} else {
				return getString(key);
			}
		} else if (locale.getDisplayLanguage().equals(Locale.TRADITIONAL_CHINESE.getDisplayLanguage())) {
			if (has(key + "_zh")) {
				return getString(key + "_zh");
			} else {
				return getString(key);
			}
		} else if (locale.getDisplayLanguage().equals(Locale.JAPANESE.getDisplayLanguage())) {
			if (has(key + "_ja")) {
				return getString(key + "_ja");
			} else {
				return getString(key);
			}
		} else {
			return getString(key);
		}
	}
}
