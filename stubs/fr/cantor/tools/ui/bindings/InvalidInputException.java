// Stand-in for the fr.cantor framework (see README): an entry that cannot be converted.
package fr.cantor.tools.ui.bindings;

public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidInputException(String message) {
		super(message);
	}
}
