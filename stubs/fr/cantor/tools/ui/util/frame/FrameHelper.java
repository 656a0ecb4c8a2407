// Stand-in for the fr.cantor framework (see README): frame sizing helpers.
package fr.cantor.tools.ui.util.frame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public final class FrameHelper {

	private FrameHelper() {}

	/**
	 * @return that share of the screen, centred on it
	 */
	public static Rectangle computeDefaultBounds(float ratio) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int width = (int) (screen.width * ratio);
		int height = (int) (screen.height * ratio);
		return new Rectangle((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}
}
