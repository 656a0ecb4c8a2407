// Stand-in for the fr.cantor framework (see README): hands the server's notifications to their
// listeners.
package fr.cantor.tools.notification;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationManager {

	private static final NotificationManager notificationManager = new NotificationManager();

	private final List<StageListener> stageListeners = new CopyOnWriteArrayList<StageListener>();

	private NotificationManager() {}

	public static NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void addStageListener(StageListener listener) {
		stageListeners.add(listener);
	}

	/**
	 * Delivers a stage notification to every stage listener.
	 */
	public void sendStageMessage(StageListener.Id id, Map<String, String> valueMap) {
		for (StageListener listener : stageListeners)
			listener.message(id, valueMap);
	}
}
