package com.ixsano.tools.ui.floating;

import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.floating.DefaultFloatingWindowModel;
import fr.cantor.tools.ui.floating.FloatingWindowMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the floating windows over the main frame. Each window is created on its first display and
 * reused after; the models are created with the manager, so that the commands table follows the
 * watcher from the start.
 */
public class FloatingWindowManager {

	private static final Color COMMANDS_COLOR = new Color(70, 110, 170);
	private static final Color ERROR_COLOR = new Color(190, 40, 40);

	private final JFrame frame;
	private final Map<FloatingWindowType, DefaultFloatingWindowModel> models = new EnumMap<FloatingWindowType, DefaultFloatingWindowModel>(FloatingWindowType.class);
	private final Map<FloatingWindowType, FloatingWindow> windows = new EnumMap<FloatingWindowType, FloatingWindow>(FloatingWindowType.class);
	/**
	 * Kept by type, so that a listener added before its window exists hears it too.
	 */
	private final Map<FloatingWindowType, List<PropertyListener<FloatingWindow>>> visibleListeners = new EnumMap<FloatingWindowType, List<PropertyListener<FloatingWindow>>>(FloatingWindowType.class);

	private FloatingWindowManager(JFrame frame) {
		this.frame = frame;
		for (FloatingWindowType type : FloatingWindowType.values()) {
			models.put(type, createModel(type));
			visibleListeners.put(type, new ArrayList<PropertyListener<FloatingWindow>>());
		}
	}

	/**
	 * Display the window of that type, without bringing it in front of the other floating windows.
	 * @param message given to the window's model; null leaves the content as it is
	 */
	public void displayWindow(FloatingWindowType type, FloatingWindowMessage message) {
		displayWindow(type, message, false);
	}

	/**
	 * @param inFront brings the window in front of the other floating windows
	 */
	public void displayWindow(final FloatingWindowType type, final FloatingWindowMessage message, final boolean inFront) {
		// Callers come from the command thread too: the Swing work runs on the event dispatch thread.
		Runnable display = new Runnable() {
			public void run() {
				FloatingWindow window = getWindow(type);
				if (message != null)
					window.getModel().setContent(message);
				window.setVisible(true);
				if (inFront)
					window.toFront();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			display.run();
		else
			SwingUtilities.invokeLater(display);
	}

	/**
	 * The listener hears every show and hide of that type's window, with a Boolean value.
	 */
	public synchronized void addWindowVisibleListener(FloatingWindowType type, PropertyListener<FloatingWindow> listener) {
		visibleListeners.get(type).add(listener);
		if (windows.containsKey(type))
			windows.get(type).addPropertyListener(FloatingWindow.VISIBLE, listener);
	}

	private synchronized FloatingWindow getWindow(FloatingWindowType type) {
		FloatingWindow window = windows.get(type);
		if (window == null) {
			window = new FloatingWindow(frame, models.get(type), "floating." + type);
			for (PropertyListener<FloatingWindow> listener : visibleListeners.get(type))
				window.addPropertyListener(FloatingWindow.VISIBLE, listener);
			windows.put(type, window);
		}
		return window;
	}

	private static DefaultFloatingWindowModel createModel(FloatingWindowType type) {
		if (type == FloatingWindowType.COMMANDS)
			return new CommandsFloatingWindowModel(COMMANDS_COLOR, null);
		// ERROR and FORMATTED_ERROR: the message, with its head when it has one
		return new DefaultFloatingWindowModel(ERROR_COLOR, null);
	}

//------------------------------------------------------
//------------------------------ INSTANCE
//------------------------------------------------------

	private static FloatingWindowManager windowManager = null;

	/**
	 * Creates the manager of the frame's floating windows, returned by getWindowManager from then on.
	 * The command watcher must exist by then.
	 */
	public static FloatingWindowManager createFloatingWindowManager(JFrame frame) {
		windowManager = new FloatingWindowManager(frame);
		return windowManager;
	}

	public static FloatingWindowManager getWindowManager() {
		return windowManager;
	}
}
