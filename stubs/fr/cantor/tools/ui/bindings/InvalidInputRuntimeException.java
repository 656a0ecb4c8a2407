// Stand-in for the fr.cantor framework (see README): a value that cannot be displayed.
package fr.cantor.tools.ui.bindings;

public class InvalidInputRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
