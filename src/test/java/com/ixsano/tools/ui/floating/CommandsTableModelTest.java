/*
 * Checks the table that lists commands. Commands are applied through a Fixture.Manager with one
 * process each, and the table hears of them through the application's watcher. It therefore starts
 * with no rows and fills as commands are applied. The newest command comes first, each row's
 * colour follows its command's state, and finished rows leave: a cancelled one at once, a done one
 * after a delay.
 */
package com.ixsano.tools.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.command.AbstractCommandWatcher;
import com.ixsano.tools.model.Stage;

import fr.cantor.tools.command.Command;
import fr.cantor.tools.command.Command.CommandState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Test;

public class CommandsTableModelTest {

	/** The application's watcher, that the table listens to, comes first */
	private final AbstractCommandWatcher watcher = Fixture.watcher;
	private final CommandsTableModel model = new CommandsTableModel();
	private final Fixture.Manager manager = new Fixture.Manager();

	@After
	public void tearDown() throws Exception {
		// Ends the commands applied here, since the watcher they were reported to is shared
		// through Fixture.
		Fixture.endCommands();
	}

	@Test
	public void rowsShowTheNewestCommandFirstColouredByItsState() throws Exception {
		// With no commands the table has a single column, whose header carries the empty-state
		// message.
		assertEquals(1, model.getColumnCount());
		assertEquals("No commands running at this time.", model.getColumnName(0));

		Command older = Fixture.command(Stage.X, 1500), newer = Fixture.command(Stage.Y, 2);
		manager.apply(Collections.singletonList(older), Fixture.process(0, () -> {}));
		manager.apply(Collections.singletonList(newer), Fixture.process(0, () -> {}));
		assertEquals(2, model.getRowCount());
		assertEquals(3, model.getColumnCount());
		assertTrue(model.getColumnName(0).contains("Component") && model.getColumnName(1).contains("Value") && model.getColumnName(2).contains("Remaining"));
		// Row 1 holds the older command, so the one applied last sits in row 0.
		assertEquals(Fixture.stage, model.getValueAt(1, 0));
		assertEquals("X 1500.0 microns", model.getValueAt(1, 1));
		// While a command runs its remaining time shows in seconds; once it has finished the cell
		// shows ---.
		assertEquals("10 s", model.getValueAt(1, 2));
		assertEquals(Color.BLACK, model.getRenderer(1).getForeground());

		// DONE shows green, ERROR red and TIMEOUT magenta, against black while running.
		older.setState(CommandState.DONE);
		newer.setState(CommandState.ERROR);
		assertEquals("---", model.getValueAt(1, 2));
		assertEquals(new Color(0, 187, 0), model.getRenderer(1).getForeground());
		assertEquals(Color.RED, model.getRenderer(0).getForeground());
		older.setState(CommandState.TIMEOUT);
		assertEquals(Color.MAGENTA, model.getRenderer(1).getForeground());
	}

	@Test
	public void finishedRowsLeaveAfterTheirDelay() throws Exception {
		Command done = Fixture.command(Stage.X, 7), failed = Fixture.command(Stage.Y, 7), cancelled = Fixture.command(Stage.Z, 7);
		manager.apply(Arrays.asList(done, failed, cancelled), Fixture.process(0, () -> {}), Fixture.process(0, () -> {}), Fixture.process(0, () -> {}));
		List<Integer> refreshedRowCounts = new ArrayList<>();
		// Records the row count on structure changes only, which Swing marks with HEADER_ROW as
		// the first row, so the test sees the table rebuilt after a row leaves.
		model.addTableModelListener(event -> { if (event.getFirstRow() == TableModelEvent.HEADER_ROW) refreshedRowCounts.add(model.getRowCount()); });
		// A cancelled row leaves at once, with no delay.
		cancelled.setState(CommandState.USER_CANCELLED);
		assertEquals(2, model.getRowCount());
		assertEquals(Integer.valueOf(2), refreshedRowCounts.get(refreshedRowCounts.size() - 1));

		long start = System.currentTimeMillis();
		done.setState(CommandState.DONE);
		failed.setState(CommandState.ERROR);
		// The done row leaves only after at least 2.9 s. The failed row stays, as the single row
		// left.
		Fixture.waitFor(() -> model.getRowCount() == 1);
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertEquals("Y 7.0 microns", model.getValueAt(0, 1));
	}
}
