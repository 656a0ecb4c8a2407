// Stand-in for the fr.cantor framework (see README): the change of a property.
package fr.cantor.tools.ui.bindings;

public class PropertyEvent<T> {

	private final Object value;

	public PropertyEvent(Object value) {
		this.value = value;
	}

	/** @return the property's value after the change */
	public Object getValue() {
		return value;
	}
}
