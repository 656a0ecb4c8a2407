// Stand-in for the fr.cantor framework (see README): a failed call on the server.
package fr.cantor.commore;

public class CommoreExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommoreExecutionException(String message) {
		super(message);
	}
}
