// Stand-in for the fr.cantor framework (see README): the work that carries out a command.
package fr.cantor.tools.command;

public abstract class CommandProcess implements Comparable<CommandProcess> {

	private final int order;

	/**
	 * @param order the natural order of the process: lower runs first
	 */
	protected CommandProcess(int order) {
		this.order = order;
	}

	public abstract void execute() throws Exception;

	public int compareTo(CommandProcess other) {
		return Integer.compare(order, other.order);
	}
}
