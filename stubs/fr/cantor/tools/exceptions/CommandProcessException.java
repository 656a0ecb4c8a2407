// Stand-in for the fr.cantor framework (see README): several command processes failed at once.
package fr.cantor.tools.exceptions;

import fr.cantor.tools.command.CommandProcess;

import java.util.List;

public class CommandProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final List<CommandProcess> commandProcessList;
	private final List<String> errorMessagesList;

	/**
	 * @param commandProcessList the failed processes
	 * @param errorMessagesList the i-th message tells of the i-th process
	 */
	public CommandProcessException(List<CommandProcess> commandProcessList, List<String> errorMessagesList) {
		super(String.valueOf(errorMessagesList));
		this.commandProcessList = commandProcessList;
		this.errorMessagesList = errorMessagesList;
	}

	public List<CommandProcess> getCommandProcessList() {
		return commandProcessList;
	}

	public List<String> getErrorMessagesList() {
		return errorMessagesList;
	}
}
