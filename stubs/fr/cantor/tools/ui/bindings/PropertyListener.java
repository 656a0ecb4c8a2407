// Stand-in for the fr.cantor framework (see README): hears the changes of a property.
package fr.cantor.tools.ui.bindings;

public interface PropertyListener<T> {

	void propertyChanged(PropertyEvent<T> event);
}
