// Stand-in for the fr.cantor framework (see README): a registry value that cannot be read.
package fr.cantor.tools.exceptions;

public class RegistryAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegistryAccessException(String message) {
		super(message);
	}
}
