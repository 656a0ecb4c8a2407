package com.ixsano.tools.command;

import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.tools.command.Command;
import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;
import fr.cantor.tools.ui.bindings.PropertyEvent;
import fr.cantor.tools.ui.bindings.PropertyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * Tracks the running commands and counts down a timeout in seconds for each one. It fires property
 * changes so bound views follow along.
 */
public abstract class AbstractCommandWatcher extends AbstractBean {

	/**
	 * List of running commands
	 */
	private List<Command> runningCommandsList = new CopyOnWriteArrayList<Command>();
	/**
	 *   List of commands to remove
	 */
	private List<Command> commandsToRemove = new CopyOnWriteArrayList<Command>();

	/**
	 *   List of running commands move
	 */
	private List<Command> currentMoveCommandsList = new CopyOnWriteArrayList<Command>();
	
	/**
	 * Booleen indiquant si une commande de deplacement est en cours d'execution ...
	 */
	private boolean runningMoveCommands = false;
	
	/**
	 *  Running Commands List property
	 */
	public static final Property<AbstractCommandWatcher> RUNNING_COMMANDS_LIST = Property.create(
			AbstractCommandWatcher.class, "runningCommandsList");
	
	/**
	 * Property booleenne d'execution d'une ou plusieurs commandes de movement
	 */
	public static Property<AbstractCommandWatcher> MOVE_COMMANDS = Property.create(
			AbstractCommandWatcher.class, "runningMoveCommands");
	
	
	/**
	 * Fire Property-Changed to commands
	 * 
	 * @param commands
	 */
	synchronized void commandStarted(List<Command> commands) {
		for (Command command : commands) {
			
			// Move commands are also kept in a separate list so that stopMoveCommands can cancel
			// them.
			if (checkMoveCommand(command))
				addMoveCommand(command);
			
			runningCommandsList.add(command);
			command.setState(Command.CommandState.RUNNING);

			// A Swing Timer ticks every 1000 ms on the event dispatch thread. Each tick takes one
			// second off the remaining duration, and once it drops below 1 the command becomes
			// TIMEOUT.
			final Timer commandTimer = new Timer(1000, new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					command.setComputedRemainingDuration(command
							.getComputedRemainingDuration() - 1);
					if (command.getComputedRemainingDuration() < 1) {
						runningCommandsList.remove(command);
						removeMoveCommand(command);
						command.setState(Command.CommandState.TIMEOUT);
						firePropertyChanged(RUNNING_COMMANDS_LIST);
					}
				}
			});

			// Until an estimate arrives the countdown starts at MINIMAL_TIMEOUT in seconds: 10000
			// / 1000 = 10.
			command.setComputedRemainingDuration((int) (MINIMAL_TIMEOUT / 1000.));
			// In order to actually display 10sec !
			commandTimer.start();
			// Only the first ESTIMATED_DURATION change is used. It replaces the countdown with
			// computeTimeout and restarts the timer, then the listener removes itself, so later
			// estimates are ignored.
			command.addPropertyListener(Command.ESTIMATED_DURATION,
					new PropertyListener<Command>() {

						public void propertyChanged(PropertyEvent<Command> event) {
							Integer computedED = computeTimeout(
									(Double) event.getValue());
							command.setComputedRemainingDuration(computedED);
							// and restart timer
							commandTimer.stop();
							commandTimer.start();
							command.removePropertyListener(Command.ESTIMATED_DURATION, this);
						}
					});
			// Any state other than RUNNING (DONE, ERROR, TIMEOUT, USER_CANCELLED) removes the
			// command, from the move commands too, and stops its timer. The TIMEOUT set by the
			// timer also passes through here.
			command.addPropertyListener(Command.STATE,
					new PropertyListener<Command>() {

						public void propertyChanged(PropertyEvent<Command> event) {
							Command.CommandState commandState = (Command.CommandState) event
									.getValue();
							if (commandState != Command.CommandState.RUNNING) {
								runningCommandsList.remove(command);
								removeMoveCommand(command);
								command.setComputedRemainingDuration(0);
								commandTimer.stop();

								firePropertyChanged(RUNNING_COMMANDS_LIST);
							}
						}
					});

		}
		// One change notice is fired for the whole batch, after every command has been registered.
		firePropertyChanged(RUNNING_COMMANDS_LIST);
	}

	/**
	 * @param command
	 *            the command to remove
	 */
	protected final void addCommandToRemove(Command command) {

		// Commands collected here are acted on only when removeCommands runs.
		commandsToRemove.add(command);
	}

	/**
	 * Remove the commands registered for removal
	 */
	protected final void removeCommands() {

		for (Command command : commandsToRemove) {
			runningCommandsList.remove(command);
			removeMoveCommand(command);
			// Setting DONE also triggers the STATE listener, which stops this command's timer.
			command.setState(Command.CommandState.DONE);
		}
		commandsToRemove.clear();

		firePropertyChanged(RUNNING_COMMANDS_LIST);
	}

	/**
	 * Check le type du commande en vue de la vitesse de deplacement et de scan
	 * @param command
	 */
	protected abstract boolean checkMoveCommand(Command command);

	/**
	 * Ajout d'une nouvelle commande move
	 * @param command
	 */
	private void addMoveCommand(Command command) {
		
		currentMoveCommandsList.add(command);		
		runningMoveCommands = true;	
		
		firePropertyChanged(MOVE_COMMANDS);
	}
	
	/**
	 * Suppression d'une commande move
	 * @param command
	 */
	private void removeMoveCommand(Command command) {
		
		currentMoveCommandsList.remove(command);		
		// The flag stays true while any move command is left.
		runningMoveCommands = currentMoveCommandsList.size() > 0;	
		
		firePropertyChanged(MOVE_COMMANDS);
	}
	
	/**
	 * Not to app any command with too-small-a-timeout (au moins 10 sec)
	 */
	private static final Double MINIMAL_TIMEOUT = 10000.;
	/**
	 * And not too large either (au max 3 minutes)
	 */
	private static final Double MAXIMUM_TIMEOUT = 180000.;

	/**
	 * Algorithm to compute the remaining time
	 * 
	 * @param estimatedTimeout
	 * @return
	 */
	private Integer computeTimeout(Double estimatedTimeout) {

		// The estimate is in ms. For example, 2000 gives 8000, which is raised to 10000, so 10 s.
		// 100000 gives 155000, so 155 s. 200000 gives 305000, which is capped at 180000, so 180 s.
		Double computedTimeout = estimatedTimeout * 1.5 + (5000.);
		if (computedTimeout < MINIMAL_TIMEOUT)
			computedTimeout = MINIMAL_TIMEOUT;
		if (computedTimeout > MAXIMUM_TIMEOUT)
			computedTimeout = MAXIMUM_TIMEOUT;

		// ms -> s
		computedTimeout = computedTimeout / 1000;

		// Fractions of a second are dropped, so 12.5 s becomes 12.
		return computedTimeout.intValue();
	}

	/**
	 * Stop current move commands by the appropriate Stop methods of Micro
	 */
	public void stopMoveCommands() throws CommoreExecutionException {
		
		// If either stop call fails, no command state is changed and a CommoreExecutionException
		// is thrown.
		try {

			//Arret du stage
			ServiceAccess.getMicro().XmasStopStage(0);
			//Arret du spectro
			ServiceAccess.getMicro().XmasStopSpectro(0);
			
			for (Command moveCommand : currentMoveCommandsList) {
				// USER_CANCELLED triggers each command's STATE listener, which stops its timer.
				moveCommand.setState(Command.CommandState.USER_CANCELLED);
				runningCommandsList.remove(moveCommand);
			}
			
			currentMoveCommandsList.clear();
			runningMoveCommands = false;
			firePropertyChanged(MOVE_COMMANDS);	
			firePropertyChanged(RUNNING_COMMANDS_LIST);
			
		} catch (Exception e) {
			throw new CommoreExecutionException("Stop stage and spectros");
		}
		
	}
	
	// -------------------------------------------------
	// ------------------------------ Properties & setting
	// -------------------------------------------------

	/**
	 * 
	 * @return the running commands list
	 */
	public List<Command> getRunningCommandsList() {

		// This is the live list, not a copy.
		return runningCommandsList;
	}

	/**
	 * Replaces the running commands list
	 * 
	 * @param runningCommands
	 */
	public void setRunningCommandsList(List<Command> runningCommands) {

		this.runningCommandsList = runningCommands;
	}


	/**
	 * Booleen indiquant si une commande de deplacement est en cours ...
	 * @return
	 */
	public boolean isRunningMoveCommands() {
	
		return runningMoveCommands;
	}


	/**
	 * @param runningMoveCommands
	 */
	public void setRunningMoveCommands(boolean runningMoveCommands) {
	
		this.runningMoveCommands = runningMoveCommands;
	}
	
	// -------------------------------------------------
	// ------------------------------ Instance
	// -------------------------------------------------

	private static AbstractCommandWatcher instance = null;
	/**
	 * @return the instance
	 */
	public  static AbstractCommandWatcher getInstance() {
		
		return instance;
	}
	
	public AbstractCommandWatcher() {
		
		// AbstractCommandManager reaches the watcher through getInstance, so a subclass must be
		// constructed before any command is applied.
		instance =  this;
	}
}
