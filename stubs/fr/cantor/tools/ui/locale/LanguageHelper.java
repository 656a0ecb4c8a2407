// Stand-in for the fr.cantor framework (see README): the application's language and its texts.
package fr.cantor.tools.ui.locale;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class LanguageHelper {

	private static final LanguageHelper instance = new LanguageHelper();

	private Locale locale = Locale.ENGLISH;

	private LanguageHelper() {}

	public static LanguageHelper getInstance() {
		return instance;
	}

	public void changeLocalisation(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the text of the key in the resource bundle named after the source's class, in the
	 *         current language, or null when there is none
	 */
	public String getResource(Object source, String key) {
		try {
			return ResourceBundle.getBundle(source.getClass().getName(), locale).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
