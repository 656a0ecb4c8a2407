// Stand-in for the fr.cantor framework (see README): converts between a bean value (source) and
// its display (dest).
package fr.cantor.tools.ui.bindings;

public interface BindingConverter {

	Object convertToDest(Object sourceValue) throws InvalidInputRuntimeException;

	Object convertToSource(Object destValue) throws InvalidInputException;
}
