/*
 * Keeps the list of commands shown in the floating window, newest first, and paints each row in
 * the colour of its command's state. It listens to the watcher's list of running commands. For
 * each new command it adds a row and subscribes to that command's remaining time and state. A
 * user-cancelled command is removed at once. A command that ends DONE, TIMEOUT or ERROR is removed
 * after a delay by a one-shot Swing timer, so the user can see how it ended. Each change to the
 * list fires a table event so the view redraws.
 */
package com.ixsano.tools.ui.floating;

import com.ixsano.tools.command.AbstractCommandWatcher;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.Command.CommandState;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.components.NoValueAbleTableModel;
import fr.cantor.tools.ui.floating.FloatingWindowTableModel;
import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;

class CommandsTableModel extends NoValueAbleTableModel implements FloatingWindowTableModel {

	/** Serial version UID */
	private static final long serialVersionUID = 5752525787145368061L;

	/**
	 * Used as the only header while the list is empty.
	 */
	private static final String NO_COMMANDS = "No commands running at this time.";

	private static final String EMPTY_STRING = "---";

	private static final String COMPONENT_COLUMN_HEADER = "<html><body><center>Component</center></body></html>";
	private static final String VALUE_COLUMN_HEADER = "<html><body><center>Value</center></body></html>";
	private static final String REMAINING_TIME_COLUMN_HEADER = "<html><body>Remaining</body></html>";

	private static final String TIME_SECONDS_STRING = " s";

	private List<Command> commandsList = new ArrayList<Command>();

	/** The table renderers for each command state */
	private final Map<CommandState, DefaultTableCellRenderer> tableRenderersMap = new HashMap<CommandState, DefaultTableCellRenderer>();

	/**
	 * How long, in milliseconds, a command in a finished state stays listed before it is removed.
	 */
	private Map<CommandState, Integer> displayTimeouts = new HashMap<CommandState, Integer>();

	private DefaultTableCellRenderer createRenderer(final Color color) {
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setForeground(color);
		renderer.setBorder(BorderFactory.createEmptyBorder());
		return renderer;
	}
	
	/**
	 * Constructor
	 */
	public CommandsTableModel() {
		// Define a renderer color for each command state
		this.tableRenderersMap.put(CommandState.RUNNING, createRenderer(Color.BLACK));
		this.tableRenderersMap.put(CommandState.DONE, createRenderer(new Color(0, 187, 0)));
		this.tableRenderersMap.put(CommandState.ERROR, createRenderer(Color.RED));
		this.tableRenderersMap.put(CommandState.TIMEOUT, createRenderer(Color.MAGENTA));

		this.displayTimeouts.put(CommandState.DONE, 3000);
		this.displayTimeouts.put(CommandState.TIMEOUT, 60000);
		this.displayTimeouts.put(CommandState.ERROR, 60000);
		
		// listen for the currently running commands

		AbstractCommandWatcher.getInstance().addPropertyListener(AbstractCommandWatcher.RUNNING_COMMANDS_LIST, 
				new PropertyListener<AbstractCommandWatcher>() {
			@Override
			public void propertyChanged(final PropertyEvent<AbstractCommandWatcher> event) {
				// The watcher can send commands that are already listed, so the contains check
				// below keeps out duplicate rows and stops listeners being added twice.
				final List<Command> receivedCommands = (List<Command>)event.getValue();

				for (final Command command : receivedCommands) {
					if (!commandsList.contains(command)) {
						// Putting new rows at index 0 moves every older row down by one, so rows
						// are never cached by position.
						commandsList.add(0,command);

						command.addPropertyListener(Command.COMPUTED_REMAINING_DURATION, new PropertyListener<Command>() {
							@Override
							public void propertyChanged(final PropertyEvent<Command> event) {
								// The row is looked up each time because inserts and removals move
								// commands to other rows.
								final int row = commandsList.indexOf(command);
								fireTableRowsUpdated(row, row);
							}
						});

						command.addPropertyListener(Command.STATE, new PropertyListener<Command>() {
							@Override
							public void propertyChanged(final PropertyEvent<Command> event) {
								final int row = commandsList.indexOf(command);
																
								// Cancelled commands are removed without a delay, and the table is
								// rebuilt to match.
								if (event.getValue() == CommandState.USER_CANCELLED){
									commandsList.remove(command);
									fireTableStructureChanged();
								}
								else {
									// Delays exist only for DONE, TIMEOUT and ERROR. A re-applied
									// command that is still shown comes back RUNNING, with none.
									final Integer timerLength = displayTimeouts.get(event.getValue());

									// Example: DONE gives 3000, so the row stays green for three
									// seconds and then goes away; TIMEOUT and ERROR stay for sixty
									// seconds.
									if (timerLength != null && timerLength > 0) {
										// remove the finished command once its display delay has elapsed
										final Timer removalTimer = new Timer(timerLength, new ActionListener() {
											@Override
											public void actionPerformed(final ActionEvent e) {
												commandsList.remove(command);
												fireTableStructureChanged();
											}
										});
										// One-shot, so the command is removed only once.
										removalTimer.setRepeats(false);
										removalTimer.start();
									}
								}
								// Redraws the row so getRenderer picks the colour for the new
								// state.
								fireTableRowsUpdated(row, row);
							}
						});
					}
				}
				// Fired once after the whole received list is processed, so any rows added above
				// appear in one refresh.
				fireTableStructureChanged();
			}
		});
	}

	@Override
	public int getRowCount() {
		return this.commandsList.size();
	}

	@Override
	public int getColumnCountWhenNotEmpty() {
		return 3;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Command command = this.commandsList.get(rowIndex);

		switch (columnIndex) {
		case 0:
			return command.getSource();
		case 1:
			// Looks for a translated name using the command's source and property name, and uses
			// the raw property name if none is found; the cell shows that name, a space and the
			// command's value.
			String propertyDisplayName = LanguageHelper.getInstance().getResource(command.getSource(), command.getProperty().getName()); 

			if (propertyDisplayName == null) {
				propertyDisplayName = command.getProperty().getName();
			}
			return propertyDisplayName + " " + command.getValue();
		case 2:
			// Example: a remaining time of 12 shows "12 s"; null or 0 shows "---".
			if (command.getComputedRemainingDuration() != null && command.getComputedRemainingDuration() > 0) {
				return command.getComputedRemainingDuration() + TIME_SECONDS_STRING;
			}

			return EMPTY_STRING;
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
	}

	@Override
	public String getColumnNameWhenNotEmpty(final int columnIndex) {
		switch (columnIndex) {
		case 0:
			return COMPONENT_COLUMN_HEADER;
		case 1:
			return VALUE_COLUMN_HEADER;
		case 2:
			return REMAINING_TIME_COLUMN_HEADER;
		default:
			return null;
		}
	}

	@Override
	public DefaultTableCellRenderer getRenderer(final int itemIndex) {
		// Chooses the colour by the command's current state; a state with no entry in the map,
		// such as USER_CANCELLED, gets null.
		return this.tableRenderersMap.get(this.commandsList.get(itemIndex).getState());
	}

	@Override
	protected String getColumnHeaderWhenEmpty() {
		return NO_COMMANDS;
	}

	@Override
	protected boolean isEmpty() {
		return this.commandsList.size() == 0;
	}
}
