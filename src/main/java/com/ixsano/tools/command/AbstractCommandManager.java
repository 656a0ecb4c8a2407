/*
 * Sends commands for execution through one background consumer thread fed by a blocking queue. A
 * subclass turns the commands into command processes in createCommandProcessesList and records
 * each pairing with mapProcessAndCommand. applyAllCommands sorts those processes, tells the
 * command watcher the commands have started, then queues them. The consumer executes each process
 * in queue order. On failure it looks up the process's command in the shared synchronized map to
 * log it, display it and mark it ERROR, and it removes the map entry after every execution.
 */
package com.ixsano.tools.command;

import com.ixsano.tools.ui.floating.FloatingWindowManager;
import com.ixsano.tools.ui.floating.FloatingWindowType;
import com.ixsano.tools.ui.util.ErrorManager;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.exceptions.CommandProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCommandManager {

	protected static final Log logger = LogFactory.getLog(AbstractCommandManager.class);	
	/**
	 * Liste des process en cours d'execution au travers des Commands.
	 */
	private final Map<CommandProcess, Command>	commandMap = Collections.synchronizedMap(new HashMap<CommandProcess, Command>());
		
	/**
	 * Created on the first applyAllCommands call, together with the thread that drains it; null
	 * until then.
	 */
	private  BlockingQueue<CommandProcess>commandQueue;
	
	/**
	 * Read and cleared only on the consumer thread, so the commands floating window is opened just
	 * before the first process runs.
	 */
	private boolean firstCommand = true;
	
	/**
	 * Envoi la commande pour execution.
	 * @param command
	 * @throws InterruptedException 
	 */
	public void  applyOneCommand(Command command) throws InterruptedException{
		
		List<Command> commandList = new ArrayList<Command>();
		commandList.add(command);
		applyAllCommands(commandList);
	}
	
	/**
	 * Envoi la liste de commande pour execution.
	 * @param commandList
	 * @throws InterruptedException 
	 */
	public void applyAllCommands(List<Command> commandList) throws InterruptedException{
		
		// The subclass must call mapProcessAndCommand for each process it returns; a process with
		// no mapping that fails is neither logged nor displayed by commandProcessError.
		final List<CommandProcess> processes = createCommandProcessesList(commandList);
		// Processes are queued in their natural CommandProcess order, not in the order of
		// commandList.
		Collections.sort(processes);
		 
		// The watcher marks the commands RUNNING and starts their timeout timers before any of
		// their processes is queued.
		AbstractCommandWatcher.getInstance().commandStarted(commandList);
		//Creation de l'ecouteur d'evenement s'il n'existe pas
		if (commandQueue == null) {
			commandQueue = new LinkedBlockingDeque<CommandProcess>();
			// Local copy captured by the anonymous consumer thread.
			final BlockingQueue<CommandProcess> queue = commandQueue;
			new Thread(new Runnable() {
				public void run() {
					// The loop never ends; an interruption during take is ignored and take is
					// called again.
					while (true) {
						try {
							consume(queue.take());
						} catch (InterruptedException ex) {
						}
					}
				}
	
				private void consume(final CommandProcess commandProcess) {
					
					
					try {
						if (firstCommand) {
							FloatingWindowManager.getWindowManager().displayWindow(FloatingWindowType.COMMANDS, null);
							firstCommand = false;
						}
					} catch (Exception e1) {							
					}	
					
					/**********Execution de la commande********/
					try {
						// Runs on the consumer thread, one process at a time, so a long process
						// delays every process queued behind it.
						commandProcess.execute();
						
					} catch (CommandProcessException ex) {
						// One exception can report several failed processes, each paired with an
						// error message by index.
						commandProcessListError(ex);
						
					} catch (Exception e) {
						commandProcessError(commandProcess, e.getMessage());
					} finally {
						//On libere le Command Map
						commandMap.remove(commandProcess);
					}
				}
	
				// Error management
				private void commandProcessListError(CommandProcessException ex) {
	
					// The i-th process gets the i-th message, so the message list must be at least
					// as long as the process list.
					List<CommandProcess> processList = ex.getCommandProcessList();
					for (int i=0; i<processList.size(); i++) 
						commandProcessError(processList.get(i), ex.getErrorMessagesList().get(i));
				}
	
				private void commandProcessError(CommandProcess commandProcess, String e) {
					Command faultyCommand = commandMap.get(commandProcess);
					if (faultyCommand != null) {
						logger.error("Command <"+faultyCommand+"> returned an error: " + e);
						ErrorManager.displayError(e, faultyCommand);
						
						// Setting ERROR fires the watcher's STATE listener, which drops the
						// command from the running list and stops its timer.
						faultyCommand.setState(Command.CommandState.ERROR);
					}
				}
			}).start();
			
		}
		
		//on consomme les commandes mises en cache
		for (CommandProcess commandProcess : processes) {
			// The queue is an unbounded LinkedBlockingDeque, so put does not block here.
			commandQueue.put(commandProcess);			
		}
		
		
		// Each command is reset as soon as its processes are queued, without waiting for them to
		// execute.
		for (Command command : commandList)
			command.reset();
		 
	}
	
	
	
	/**
	 * Creation de la liste des processes de commande equivalentes a partir des commandes.
	 * @param commandList
	 * @return
	 */
	protected abstract List<CommandProcess> createCommandProcessesList(List<Command> commandList);
	
	/**
	 * @param cmdProcess
	 * @param command
	 */
	protected final void mapProcessAndCommand(CommandProcess cmdProcess, Command command) {

		// The entry lives until the consumer's finally block removes it after execute returns or
		// throws.
		commandMap.put(cmdProcess, command);
	}
	
//------------------------------------------------------
//------------------------------ INSTANCE
//------------------------------------------------------
	
		private static AbstractCommandManager instance = null;

		/**
		 * @return l'instance courante, la derniere creee
		 */
		public static AbstractCommandManager getInstance() {
			// Returns the most recently constructed manager, or null if none has been built.
			return instance;
		}

		public AbstractCommandManager() {
			instance = this;
		}
}
