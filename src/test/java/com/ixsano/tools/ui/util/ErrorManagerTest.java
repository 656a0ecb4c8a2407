/*
 * Checks how errors reach the user: the server's last error and the error windows. failOnServer
 * makes a server call fail, so the services record an error message that ErrorManager then reads
 * back. When both services hold an error, the configuration service's error comes before the micro
 * service's. With no error, the generic text is returned only when it is forced. Windows show on
 * their own timing, so the tests wait on the visibility that Fixture records.
 */
package com.ixsano.tools.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.model.Stage;
import com.ixsano.tools.ui.floating.FloatingWindowType;
import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.command.Command;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ErrorManagerTest {

	/**
	 * The text shown when the server has no error to give.
	 */
	private static final String GENERIC_ERROR = "An error occurred. Maybe communication was lost with server.\r\n";

	@Before
	public void setUp() throws Exception {
		// Fresh window manager and settings before each test; the first assertion below needs no
		// server error to be recorded yet.
		Fixture.newWindowManager();
		Fixture.useSettings();
	}

	/**
	 * Asks the configuration service for the limits of configAxis when it is positive, else reads
	 * the position of microAxis, and expects the call to fail.
	 */
	private static void failOnServer(int configAxis, int microAxis) {
		try {
			if (configAxis > 0)
				ServiceAccess.getConfig().XmasGetStageLimits(configAxis, new Out<Integer>(), new Out<Integer>());
			else
				ServiceAccess.getMicro().XmasReadStagePos(microAxis, new Out<Integer>());
			fail();
		} catch (CommoreExecutionException expected) {
		}
	}

	@Test
	public void lastServerErrorIsXmlibsBeforeMicrosElseGenericWhenForced() {
		// With false, no error gives null; the no-argument form gives the generic text instead.
		assertNull(ErrorManager.getLastErrorFromServer(false));
		assertEquals(GENERIC_ERROR, ErrorManager.getLastErrorFromServer());
		failOnServer(0, 9);
		assertEquals("No stage axis 9", ErrorManager.getLastErrorFromServer(false));
		// Axis 7 is past the six axes the configuration knows. The micro service still holds "No
		// stage axis 9", so getting 7 shows that the configuration's error comes first.
		failOnServer(7, 0);
		assertEquals("No stage axis 7", ErrorManager.getLastErrorFromServer(false));
	}

	@Test
	public void errorsShowInAnErrorWindowOrAFormattedOneHeadedByTheCommand() throws Exception {
		List<Object> error = Fixture.visibility(FloatingWindowType.ERROR);
		List<Object> formattedError = Fixture.visibility(FloatingWindowType.FORMATTED_ERROR);
		// A text with no command opens the plain error window only.
		ErrorManager.displayError("Lens jammed", null);
		Fixture.waitFor(() -> error.contains(true));
		assertNotNull(Fixture.shown("Lens jammed"));
		assertTrue(formattedError.isEmpty());

		Command command = Fixture.command(Stage.R, 9);
		// A command with no text opens the formatted window, headed by the command and showing the
		// generic text.
		ErrorManager.displayError(null, command);
		Fixture.waitFor(() -> formattedError.contains(true));
		assertNotNull(Fixture.shown(command.toString()));
		assertNotNull(Fixture.shown(GENERIC_ERROR));

		failOnServer(0, 8);
		ErrorManager.displayLastServerError();
		Fixture.waitFor(() -> Fixture.shown("No stage axis 8") != null);
	}
}
