/*
 * Checks the status bar label that follows the running commands. Applying a command opens the
 * commands window, and the label then shows the command while its colour keeps changing. If that
 * window is closed, the label adds a hint to click, and a click opens the window again. Once the
 * command is done, the label goes back to its empty text in black.
 */
package com.ixsano.tools.ui.util.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.ui.floating.FloatingWindowType;

import fr.cantor.tools.command.Command;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class SamxStatusBarTest {

	@After
	public void tearDown() throws Exception {
		Fixture.endCommands();
	}

	@Test
	public void showsTheLastCommandWithALinkToTheCommandsWindowWhileItIsHidden() throws Exception {
		Fixture.newWindowManager();
		// An array holds the bar so that the lambda run on the event thread can set it.
		SamxStatusBar[] statusBar = new SamxStatusBar[1];
		Fixture.onEdt(() -> statusBar[0] = new SamxStatusBar() {
			@Override
			protected JLabel createAppInfoLabel() {
				return new JLabel("Test application");
			}
		});
		JLabel label = (JLabel) statusBar[0].getComponent(0);
		assertEquals("No commands running at this time", label.getText());
		assertEquals("Test application", ((JLabel) statusBar[0].getComponent(1)).getText());

		List<Object> commandsWindow = Fixture.visibility(FloatingWindowType.COMMANDS);
		Command command = Fixture.command(Stage.T, 7);
		new Fixture.Manager().apply(Collections.singletonList(command), Fixture.process(0, () -> {}));
		Fixture.waitFor(() -> commandsWindow.contains(true));
		assertEquals("Stage T 7.0 microns", label.getText());
		Color shade = label.getForeground();
		// After 250 ms the foreground differs, so the colour keeps changing while a command runs.
		Thread.sleep(250);
		assertNotEquals(shade, label.getForeground());

		// The button with text x closes the commands window, and the label then adds its hint.
		Fixture.onEdt(() -> ((JButton) Fixture.shown("x")).doClick());
		assertEquals("Stage T 7.0 microns (Click to see all commands)", label.getText());
		Fixture.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		// The window has been shown, hidden and shown again, in that order.
		assertEquals(Arrays.asList(true, false, true), commandsWindow);
		assertEquals("Stage T 7.0 microns", label.getText());

		// Finishing the command clears the label text and sets its colour back to black.
		Fixture.onEdt(() -> command.setState(Command.CommandState.DONE));
		assertEquals("No commands running at this time", label.getText());
		assertEquals(Color.BLACK, label.getForeground());
	}
}
