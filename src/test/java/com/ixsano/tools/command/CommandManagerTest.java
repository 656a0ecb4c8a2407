/*
 * Drives AbstractCommandManager through Fixture.Manager with hand-made processes. The tests check
 * that processes run one at a time in order on one background thread, that the COMMANDS window
 * opens, and that failures show in the FORMATTED_ERROR window under the failing command. Each test
 * gets a fresh window manager before it runs and ends any leftover commands afterwards.
 */
package com.ixsano.tools.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.ui.floating.FloatingWindowType;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.Command.CommandState;
import fr.cantor.tools.command.CommandProcess;
import fr.cantor.tools.exceptions.CommandProcessException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CommandManagerTest {

	private final Fixture.Manager manager = new Fixture.Manager();

	@Before
	public void setUp() {
		// A new window manager means the visibility listeners only hear windows opened by this
		// test.
		Fixture.newWindowManager();
	}

	@After
	public void tearDown() throws Exception {
		Fixture.endCommands();
	}

	@Test
	public void processesRunOneAtATimeInTheirNaturalOrderAndOpenTheCommandsWindow() throws Exception {
		// The listener is added before apply, so the first show of the window is recorded.
		List<Object> commandsWindow = Fixture.visibility(FloatingWindowType.COMMANDS);
		List<String> steps = new CopyOnWriteArrayList<>();
		Set<Thread> threads = new CopyOnWriteArraySet<>();
		// The processes are given in order 2 then 1, but the expected steps run 1 then 2, so the
		// order number decides. Each process sleeps 30 ms, so if the two overlapped, their start
		// and end steps would interleave.
		manager.apply(Arrays.asList(Fixture.command(Stage.X, 1), Fixture.command(Stage.Y, 2)),
				Fixture.process(2, () -> { threads.add(Thread.currentThread()); steps.add("start 2"); Thread.sleep(30); steps.add("end 2"); }),
				Fixture.process(1, () -> { threads.add(Thread.currentThread()); steps.add("start 1"); Thread.sleep(30); steps.add("end 1"); }));

		Fixture.waitFor(() -> steps.size() == 4 && commandsWindow.contains(true));
		assertEquals(Arrays.asList("start 1", "end 1", "start 2", "end 2"), steps);
		// A set of size one means both processes ran on the same thread, and that thread is not
		// the test thread.
		assertEquals(1, threads.size());
		assertNotSame(Thread.currentThread(), threads.iterator().next());
	}

	@Test
	public void failingProcessMarksItsCommandErrorInAWindowHeadedByIt() throws Exception {
		List<Object> formattedError = Fixture.visibility(FloatingWindowType.FORMATTED_ERROR);
		Command command = Fixture.command(Stage.Z, 3);
		manager.apply(Collections.singletonList(command), Fixture.process(0, () -> { throw new IllegalStateException("Motor fault"); }));

		Fixture.waitFor(() -> command.getState() == CommandState.ERROR && formattedError.contains(true));
		// The error window is headed by the command's toString and shows the exception message.
		assertNotNull(Fixture.shown(command.toString()));
		assertNotNull(Fixture.shown("Motor fault"));
		// After the error, the watcher no longer reports a move command as running.
		assertFalse(Fixture.watcher.isRunningMoveCommands());
	}

	@Test
	public void commandProcessExceptionReportsEachListedProcessAgainstItsOwnCommand() throws Exception {
		Command failing = Fixture.command(Stage.X, 4), second = Fixture.command(Stage.Y, 5), third = Fixture.command(Stage.Z, 6);
		CommandProcess secondProcess = Fixture.process(2, () -> {}), thirdProcess = Fixture.process(3, () -> {});
		// The exception lists the second and third processes, with messages paired to them by
		// index: "Y jammed" for Y and "Z jammed" for Z.
		manager.apply(Arrays.asList(failing, second, third), Fixture.process(1, () -> {
			throw new CommandProcessException(Arrays.asList(secondProcess, thirdProcess), Arrays.asList("Y jammed", "Z jammed"));
		}), secondProcess, thirdProcess);

		Fixture.waitFor(() -> second.getState() == CommandState.ERROR && third.getState() == CommandState.ERROR);
		// Only the listed processes' commands become ERROR; the command whose process threw stays
		// RUNNING.
		assertEquals(CommandState.RUNNING, failing.getState());
		assertNotNull(Fixture.shown(third.toString()));
		assertNotNull(Fixture.shown("Z jammed"));
	}
}
