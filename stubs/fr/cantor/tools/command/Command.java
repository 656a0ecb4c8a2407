// Stand-in for the fr.cantor framework (see README): a request to set a property of a bean.
package fr.cantor.tools.command;

import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;

/**
 * Holds the bean, property and value a command sets, plus its state and two durations; each setter
 * fires that property's change to the listeners registered for it.
 */
public class Command extends AbstractBean {

	public enum CommandState { RUNNING, DONE, ERROR, TIMEOUT, USER_CANCELLED }

	public static final Property<Command> STATE = Property.create(Command.class, "state");
	/** In ms */
	public static final Property<Command> ESTIMATED_DURATION = Property.create(Command.class, "estimatedDuration");
	/** In s */
	public static final Property<Command> COMPUTED_REMAINING_DURATION = Property.create(Command.class, "computedRemainingDuration");

	private final Object source;
	private final Property<?> property;
	private final Object value;

	private CommandState state;
	private Double estimatedDuration;
	private Integer computedRemainingDuration;

	public Command(Object source, Property<?> property, Object value) {
		this.source = source;
		this.property = property;
		this.value = value;
	}

	public Object getSource() {
		return source;
	}

	public Property<?> getProperty() {
		return property;
	}

	public Object getValue() {
		return value;
	}

	public CommandState getState() {
		return state;
	}

	public void setState(CommandState state) {
		this.state = state;
		firePropertyChanged(STATE);
	}

	public Double getEstimatedDuration() {
		return estimatedDuration;
	}

	public void setEstimatedDuration(Double estimatedDuration) {
		this.estimatedDuration = estimatedDuration;
		firePropertyChanged(ESTIMATED_DURATION);
	}

	public Integer getComputedRemainingDuration() {
		return computedRemainingDuration;
	}

	public void setComputedRemainingDuration(Integer computedRemainingDuration) {
		this.computedRemainingDuration = computedRemainingDuration;
		firePropertyChanged(COMPUTED_REMAINING_DURATION);
	}

	/**
	 * Clears the estimated duration, without firing, so that a re-applied command gets a new one.
	 */
	public void reset() {
		estimatedDuration = null;
	}

	@Override
	public String toString() {
		return source + " " + property.getName() + " " + value;
	}
}
