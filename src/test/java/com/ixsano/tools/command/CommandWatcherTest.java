/*
 * Works on the shared Fixture watcher directly, through commandStarted, stage notifications and
 * stopMoveCommands, without any command manager. It checks the timeout derived from the first
 * duration estimate, the DONE state on stage arrival, the TIMEOUT state on an expired countdown,
 * and USER_CANCELLED on stop, along with the move flag. Every test ends the commands it left
 * running.
 */
package com.ixsano.tools.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.model.Stage;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.Command.CommandState;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

public class CommandWatcherTest {

	private final AbstractCommandWatcher watcher = Fixture.watcher;

	@After
	public void tearDown() throws Exception {
		Fixture.endCommands();
	}

	@Test
	public void firstEstimateSetsTheTimeoutWithinTenToHundredEightySeconds() {
		Command quick = Fixture.command(Stage.X, 1), medium = Fixture.command(Stage.Y, 1), slow = Fixture.command(Stage.Z, 1);
		watcher.commandStarted(Arrays.asList(quick, medium, slow));
		assertEquals(CommandState.RUNNING, quick.getState());
		// Before any estimate, a started command's remaining duration is 10.
		assertEquals(Integer.valueOf(10), quick.getComputedRemainingDuration());

		quick.setEstimatedDuration(2000.);
		medium.setEstimatedDuration(100000.);
		slow.setEstimatedDuration(200000.);
		medium.setEstimatedDuration(1000.);
		assertEquals(Integer.valueOf(10), quick.getComputedRemainingDuration());
		// medium's first estimate, 100000, sets 155, and the later 1000 does not change it.
		// quick's 2000 stays at the floor of 10, and slow's 200000 is held at the cap of 180.
		assertEquals(Integer.valueOf(155), medium.getComputedRemainingDuration());
		assertEquals(Integer.valueOf(180), slow.getComputedRemainingDuration());
	}

	@Test
	public void stageArrivalEndsItsCommandDoneAndTheMoveFlagFollows() {
		List<Object> moveFlag = new CopyOnWriteArrayList<>();
		watcher.addPropertyListener(AbstractCommandWatcher.MOVE_COMMANDS, event -> moveFlag.add(event.getValue()));
		// other has a String source, so it is watched but is not a move command.
		Command move = Fixture.command(Stage.X, 1234), other = new Command("Camera", Stage.X, 1234f);
		watcher.commandStarted(Arrays.asList(move, other));
		assertTrue(watcher.isRunningMoveCommands());

		// The READ_POSITION notification sets the stage's X to 1234, which the example watcher's
		// listener matches against move.
		NotificationManager.getNotificationManager().sendStageMessage(StageListener.Id.READ_POSITION, Collections.singletonMap("X", "1234"));
		assertEquals(CommandState.DONE, move.getState());
		assertEquals(CommandState.RUNNING, other.getState());
		assertEquals(Collections.singletonList(other), watcher.getRunningCommandsList());
		assertFalse(watcher.isRunningMoveCommands());
		// Compares only the first and last values, since the flag may fire more than twice in
		// between.
		assertEquals(Arrays.asList(true, false), Arrays.asList(moveFlag.get(0), moveFlag.get(moveFlag.size() - 1)));

		// Applied again, it is not ended by another axis's arrival
		watcher.commandStarted(Collections.singletonList(move));
		// A Y arrival fails the property check, so the X command is not ended.
		NotificationManager.getNotificationManager().sendStageMessage(StageListener.Id.READ_POSITION, Collections.singletonMap("Y", "2468"));
		assertEquals(CommandState.RUNNING, move.getState());
	}

	@Test
	public void countdownThatRunsOutGivesTimeout() throws Exception {
		Command command = new Command("Camera", Stage.Z, "on");
		watcher.commandStarted(Collections.singletonList(command));
		// A countdown of 1 runs out well within the 5 s that waitFor allows.
		command.setComputedRemainingDuration(1);

		Fixture.waitFor(() -> command.getState() == CommandState.TIMEOUT);
		assertFalse(watcher.getRunningCommandsList().contains(command));
	}

	@Test
	public void stopCancelsTheMoveCommandsUnlessTheServerFails() throws Exception {
		Command move = Fixture.command(Stage.Y, 4321), other = new Command("Camera", Stage.Z, "on");
		watcher.commandStarted(Arrays.asList(move, other));
		// With axes set to 0, stopping fails with CommoreExecutionException. The finally block
		// restores the default settings before anything else reads them.
		Fixture.useSettings("axes", "0");
		try {
			watcher.stopMoveCommands();
			fail();
		} catch (CommoreExecutionException expected) {
		} finally {
			Fixture.useSettings();
		}
		// A failed stop leaves the move command running and the move flag set.
		assertEquals(CommandState.RUNNING, move.getState());
		assertTrue(watcher.isRunningMoveCommands());

		watcher.stopMoveCommands();
		assertEquals(CommandState.USER_CANCELLED, move.getState());
		assertEquals(CommandState.RUNNING, other.getState());
		assertEquals(Collections.singletonList(other), watcher.getRunningCommandsList());
		// A successful stop cancels only the move command; the Camera command remains the one
		// running.
		assertFalse(watcher.isRunningMoveCommands());
	}
}
