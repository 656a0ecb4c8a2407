// Stand-in for the fr.cantor framework (see README): hears the stage notifications of the server.
package fr.cantor.tools.notification;

import java.util.Map;

public interface StageListener {

	enum Id { READ_POSITION }

	/**
	 * @param valueMap the values of the notification, keyed by attribute name
	 */
	void message(Id id, Map<String, String> valueMap);
}
