// Stand-in for the fr.cantor framework (see README): a bean whose listeners hear each change of
// a property, with the property's current value.
package fr.cantor.tools.ui.bindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBean {

	private final Map<Property<?>, List<PropertyListener<?>>> listeners = new HashMap<Property<?>, List<PropertyListener<?>>>();

	public synchronized <T> void addPropertyListener(Property<T> property, PropertyListener<T> listener) {
		List<PropertyListener<?>> propertyListeners = listeners.get(property);
		if (propertyListeners == null) {
			propertyListeners = new ArrayList<PropertyListener<?>>();
			listeners.put(property, propertyListeners);
		}
		propertyListeners.add(listener);
	}

	public synchronized <T> void removePropertyListener(Property<T> property, PropertyListener<T> listener) {
		List<PropertyListener<?>> propertyListeners = listeners.get(property);
		if (propertyListeners != null)
			propertyListeners.remove(listener);
	}

	/**
	 * Hands every listener of the property its current value. Listeners may add or remove
	 * listeners meanwhile: the firing works on a copy.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void firePropertyChanged(Property<?> property) {
		List<PropertyListener<?>> copy;
		synchronized (this) {
			List<PropertyListener<?>> propertyListeners = listeners.get(property);
			if (propertyListeners == null)
				return;
			copy = new ArrayList<PropertyListener<?>>(propertyListeners);
		}
		PropertyEvent event = new PropertyEvent(property.getValue(this));
		for (PropertyListener listener : copy)
			listener.propertyChanged(event);
	}
}
