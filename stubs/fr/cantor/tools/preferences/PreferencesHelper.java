// Stand-in for the fr.cantor framework (see README): keeps the bounds of a window in the user
// preferences of java.util.prefs.
package fr.cantor.tools.preferences;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

public final class PreferencesHelper {

	public enum WindowPreferencesTypes { POSITION_AND_SIZE }

	private PreferencesHelper() {}

	/**
	 * Gives the window the bounds saved under its name, or the default ones, and saves them
	 * whenever it is moved or resized.
	 */
	public static void registerThisWindow(final Window window, String name, Rectangle defaultBounds,
			WindowPreferencesTypes type) {
		final Preferences node = Preferences.userNodeForPackage(PreferencesHelper.class).node(name);
		window.setBounds(node.getInt("x", defaultBounds.x), node.getInt("y", defaultBounds.y),
				node.getInt("width", defaultBounds.width), node.getInt("height", defaultBounds.height));
		window.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				save();
			}

			@Override
			public void componentResized(ComponentEvent e) {
				save();
			}

			private void save() {
				Rectangle bounds = window.getBounds();
				node.putInt("x", bounds.x);
				node.putInt("y", bounds.y);
				node.putInt("width", bounds.width);
				node.putInt("height", bounds.height);
			}
		});
	}
}
