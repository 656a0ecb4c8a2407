// Stand-in for the fr.cantor framework (see README): reads the application's settings, here from
// the user preferences of java.util.prefs.
package fr.cantor.tools;

import fr.cantor.tools.exceptions.RegistryAccessException;

import java.util.prefs.Preferences;

public final class RegistryHelper {

	/** Each path is a preferences node under the user root, named as the constant */
	public enum RegistryPaths { I18N_CONFIG_PATH }

	public enum RegistryKeys { LANG }

	private RegistryHelper() {}

	public static String getStringValue(RegistryPaths path, RegistryKeys key) throws RegistryAccessException {
		String value = Preferences.userRoot().node(path.name()).get(key.name(), null);
		if (value == null)
			throw new RegistryAccessException("No value " + key + " under " + path);
		return value;
	}
}
