package com.ixsano.tools;

import static org.junit.Assert.assertTrue;

import com.ixsano.tools.command.AbstractCommandManager;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.example.SamxExample;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StagePosition;
import com.ixsano.tools.service.SamxConfig;
import com.ixsano.tools.ui.floating.FloatingWindowManager;
import com.ixsano.tools.ui.floating.FloatingWindowType;
import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.ui.bindings.Property;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * What the tests share: the example's watcher over one stage, a window manager, a command manager
 * that runs the processes a test gives, and ways to wait for and read the windows.
 */
public final class Fixture {

	public static final Stage stage = new Stage();
	public static final AbstractCommandWatcher watcher = new SamxExample.StageCommandWatcher(stage);

	static {
		newWindowManager();
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs the processes given to apply, the i-th for the i-th command */
	public static class Manager extends AbstractCommandManager {
		private List<CommandProcess> processes;

		public void apply(List<Command> commands, CommandProcess... processes) throws InterruptedException {
			this.processes = Arrays.asList(processes);
			applyAllCommands(commands);
		}

		@Override
		protected List<CommandProcess> createCommandProcessesList(List<Command> commands) {
			List<CommandProcess> list = new ArrayList<>(processes);
			for (int i = 0; i < list.size(); i++)
				mapProcessAndCommand(list.get(i), commands.get(i));
			return list;
		}
	}

	public static CommandProcess process(int order, Action action) {
		return new CommandProcess(order) {
			@Override
			public void execute() throws Exception {
				action.run();
			}
		};
	}

	public static Command command(Property<Stage> axis, float position) {
		return new Command(stage, axis, new StagePosition(position));
	}

	/** Ends every command left running, so that no test sees another's */
	public static void endCommands() throws Exception {
		watcher.stopMoveCommands();
		for (Command command : new ArrayList<>(watcher.getRunningCommandsList()))
			command.setState(Command.CommandState.USER_CANCELLED);
		onEdt(() -> {});
	}

	/** The default settings of the simulated microscope with these changes, read by a new SamxConfig */
	public static void useSettings(String... keysAndValues) throws Exception {
		Properties settings = ServiceAccess.readSettings();
		for (int i = 0; i < keysAndValues.length; i += 2)
			settings.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		ServiceAccess.useSettings(settings);
		new SamxConfig() {};
	}

	/** A new manager on a new frame, every earlier window gone */
	public static void newWindowManager() {
		// Not a lambda: the static block calls this, and a lambda would wait for the class to load.
		onEdt(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows())
					window.dispose();
				FloatingWindowManager.createFloatingWindowManager(new JFrame());
			}
		});
	}

	/** @return the values that window is shown and hidden with from now on */
	public static List<Object> visibility(FloatingWindowType type) {
		List<Object> values = new CopyOnWriteArrayList<>();
		FloatingWindowManager.getWindowManager().addWindowVisibleListener(type, event -> values.add(event.getValue()));
		return values;
	}

	public static void onEdt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to 5 s, then lets the event dispatch thread finish what it was handed */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue("Timed out", System.currentTimeMillis() < end);
		onEdt(() -> {});
	}

	/** @return the shown label, text or button with that text */
	public static Component shown(String text) {
		for (Window window : Window.getWindows()) {
			Component found = window.isShowing() ? find(window, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static Component find(Component component, String text) {
		if (!component.isVisible())
			return null;
		if (component instanceof JLabel && text.equals(((JLabel) component).getText())
				|| component instanceof JTextComponent && text.equals(((JTextComponent) component).getText())
				|| component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
			return component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
