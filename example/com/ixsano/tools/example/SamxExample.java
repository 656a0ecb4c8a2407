/*
 * Builds a Swing frame that lists each configured stage axis with its current position, an entry
 * field and a Move button, plus Stop and Exit buttons. A typed target is converted from the
 * display unit, checked against the axis limits and applied as a Command through the command
 * manager. StageCommandManager turns each Command into a CommandProcess that calls the microscope
 * service's XmasMoveStage. StageCommandWatcher listens to the stage and ends a running command
 * once the stage reports the position that command asked for. main creates the stage first, then
 * the watcher, then reads the positions from the server, and only then builds the frame.
 */
package com.ixsano.tools.example;

import com.ixsano.tools.command.AbstractCommandManager;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageConverter;
import com.ixsano.tools.model.StageLimits;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.model.StageUtils;
import com.ixsano.tools.service.SamxConfig;
import com.ixsano.tools.ui.util.ErrorManager;
import com.ixsano.tools.ui.util.frame.SamxFrame;
import com.ixsano.tools.ui.util.frame.SamxStatusBar;
import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;
import fr.cantor.tools.ui.util.frame.SamxWindowTitle;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A short SAMX application on the library: it moves the stage of the (simulated) XMaS microscope
 * through commands.
 */
public class SamxExample extends SamxFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * A stage command is finished when the stage announces the position it asked for.
	 */
	public static class StageCommandWatcher extends AbstractCommandWatcher {

		/**
		 * Registers one listener for every axis in StageAxis.values(), not just the configured
		 * ones, so a command on any axis can be ended.
		 */
		public StageCommandWatcher(final Stage stage) {
			for (final SamxConfig.StageAxis axis : SamxConfig.StageAxis.values()) {
				stage.addPropertyListener(axis.property(), new PropertyListener<Stage>() {
					public void propertyChanged(PropertyEvent<Stage> event) {
						// Walks a snapshot of the running commands rather than the watcher's own
						// list. A command ends only when all three match: the same stage object,
						// the same property (both compared by identity) and a value equal to the
						// event's value. For example, a move of X to 1234 ends when X reports
						// 1234; a report on Y leaves it running.
						for (Command command : new ArrayList<Command>(getRunningCommandsList())) {
							if (command.getSource() == stage && command.getProperty() == axis.property()
									&& command.getValue().equals(event.getValue()))
								addCommandToRemove(command);
						}
						// Called once after the loop, even when nothing matched, so every command
						// marked above is dropped together.
						removeCommands();
					}
				});
			}
		}

		@Override
		protected boolean checkMoveCommand(Command command) {
			// Only commands whose source is a Stage count as move commands. A command whose source
			// is a String, such as "Camera", is watched but never stopped as a move.
			return command.getSource() instanceof Stage;
		}
	}

	/**
	 * One process a command, which moves its axis on the microscope; axis x runs first.
	 */
	public static class StageCommandManager extends AbstractCommandManager {

		@Override
		protected List<CommandProcess> createCommandProcessesList(List<Command> commandList) {
			// A command whose property matches no axis produces no process and is silently left
			// out of the list.
			List<CommandProcess> processes = new ArrayList<CommandProcess>();
			for (final Command command : commandList) {
				for (final SamxConfig.StageAxis axis : SamxConfig.StageAxis.values()) {
					if (axis.property() != command.getProperty())
						continue;
					// The process order is the axis number, so the lower-numbered axis is
					// processed first.
					CommandProcess process = new CommandProcess(axis.axisNumber()) {
						public void execute() throws Exception {
							// The float position is cast to int, which truncates toward zero: 12.7
							// is sent as 12, and -3.9 as -3.
							ServiceAccess.getMicro().XmasMoveStage(axis.axisNumber(),
									(int) ((StagePosition) command.getValue()).getValue());
						}
					};
					// Ties the process to its command, so a failure in execute is reported against
					// that command.
					mapProcessAndCommand(process, command);
					processes.add(process);
				}
			}
			return processes;
		}
	}

	static class ExampleStatusBar extends SamxStatusBar {

		private static final long serialVersionUID = 1L;

		@Override
		protected JLabel createAppInfoLabel() {
			return new JLabel("SAMX example");
		}
	}

	private final Stage stage;
	private final AbstractCommandManager commandManager;
	/**
	 * Field initializers run before the constructor body, so the title object already exists when
	 * createFrame is called.
	 */
	private final SamxWindowTitle windowTitle = new SamxWindowTitle("SAMX example");

	SamxExample(Stage stage, AbstractCommandManager commandManager) {
		this.stage = stage;
		this.commandManager = commandManager;
		// stage and commandManager are assigned before createFrame, so anything it calls back into
		// can read them.
		createFrame();
	}

	@Override
	protected Container getContentContainer() {
		// Four columns give one row per axis: name, position, entry field, Move button. Zero rows
		// means the grid grows as needed, and Stop and Exit start the row after the last axis.
		JPanel panel = new JPanel(new GridLayout(0, 4, 5, 5));
		// Rows come from the configured axes, which may be fewer than the axes the watcher listens
		// to.
		for (final SamxConfig.StageAxis axis : SamxConfig.getConfig().getStageAxis()) {
			final JLabel positionLabel = new JLabel(positionText(axis));
			stage.addPropertyListener(axis.property(), new PropertyListener<Stage>() {
				public void propertyChanged(PropertyEvent<Stage> event) {
					// Whatever thread fires the stage event, the label is changed on the event
					// dispatch thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Reads the stage's current position again instead of using the
							// event's value.
							positionLabel.setText(positionText(axis));
						}
					});
				}
			});
			final JTextField entry = new JTextField();
			panel.add(new JLabel(axis.label()));
			panel.add(positionLabel);
			panel.add(entry);
			panel.add(new JButton(new AbstractAction("Move") {
				public void actionPerformed(ActionEvent event) {
					move(axis, entry.getText());
				}
			}));
		}
		panel.add(new JButton(new AbstractAction("Stop") {
			public void actionPerformed(ActionEvent event) {
				try {
					// Stops through the shared watcher instance. When the server call fails, the
					// last server error is shown and no exception escapes.
					AbstractCommandWatcher.getInstance().stopMoveCommands();
				} catch (CommoreExecutionException e) {
					ErrorManager.displayLastServerError();
				}
			}
		}));
		panel.add(new JButton(createExitAction("Exit")));
		return panel;
	}

	private String positionText(SamxConfig.StageAxis axis) {
		// Converts the stored position to the display unit, then appends the unit name after a
		// space.
		return StageConverter.getInstance().convertToDest(stage.getAxisPosition(axis)) + " " + StageUtils.getStageDisplayUnitName();
	}

	/**
	 * @param entry the new position, in the displayed unit
	 */
	private void move(SamxConfig.StageAxis axis, String entry) {
		try {
			// The entry is read in the display unit. Text that cannot be converted raises
			// InvalidInputException, whose message is shown as the error.
			StagePosition position = (StagePosition) StageConverter.getInstance().convertToSource(entry);
			StageLimits limits = SamxConfig.getConfig().getStageLimits().get(axis);
			// An out-of-range target shows the axis's range message and sends no command at all.
			if (limits.contains(position))
				commandManager.applyOneCommand(new Command(stage, axis.property(), position));
			else
				ErrorManager.displayError(StageUtils.getStageLimitsRangeMessage(axis, limits), null);
		} catch (InvalidInputException e) {
			ErrorManager.displayError(e.getMessage(), null);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that was cleared when the InterruptedException was
			// thrown.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected SamxWindowTitle getWindowTitle() {
		return windowTitle;
	}

	@Override
	protected float getDefaultScreenRatio() {
		return 0.5f;
	}

	@Override
	protected SamxStatusBar getStatusBar() {
		// Returns a new status bar on every call.
		return new ExampleStatusBar();
	}

	@Override
	protected String getWindowNameForPreferences() {
		return "SamxExample";
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The watcher comes before everything that listens to it
				Stage stage = new Stage();
				new StageCommandWatcher(stage);
				// Initial positions are fetched only after the watcher is listening to the stage.
				stage.getPositionsFromServer();
				new SamxExample(stage, new StageCommandManager()).setVisible(true);
			}
		});
	}
}
