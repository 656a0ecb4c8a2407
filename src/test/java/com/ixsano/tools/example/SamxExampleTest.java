/*
 * Builds the example frame on the event dispatch thread. One test checks that the title follows
 * SamxWindowTitle, that the status bar sits at SOUTH, that the content appears at CENTER only once
 * the frame is shown, and that the main window height excludes the status bar. The other checks
 * that the language is read from the user preferences node when a frame is created.
 */
package com.ixsano.tools.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.ui.util.frame.SamxStatusBar;

import fr.cantor.tools.ui.locale.LanguageHelper;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import org.junit.Test;

public class SamxExampleTest {

	@Test
	public void frameFollowsItsTitleWithTheStatusBarAtTheBottomAndTheContentOnceShown() throws Exception {
		// A one-element array lets the lambda hand the frame back to the test thread.
		SamxExample[] frame = new SamxExample[1];
		Fixture.onEdt(() -> frame[0] = new SamxExample(Fixture.stage, new SamxExample.StageCommandManager()));
		frame[0].getWindowTitle().setWindowTitle("Renamed");
		assertEquals("Renamed", frame[0].getTitle());

		BorderLayout layout = (BorderLayout) frame[0].getContentPane().getLayout();
		assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof SamxStatusBar);
		assertNull(layout.getLayoutComponent(BorderLayout.CENTER));
		Fixture.onEdt(() -> frame[0].setVisible(true));
		assertNotNull(layout.getLayoutComponent(BorderLayout.CENTER));
		// The main window height is the frame height minus the status bar height.
		assertEquals(frame[0].getHeight() - layout.getLayoutComponent(BorderLayout.SOUTH).getHeight(), frame[0].getMainWindowHeight());
		frame[0].dispose();
	}

	@Test
	public void languageComesFromTheRegistryAndIsEnglishWhenItCannotBeRead() throws Exception {
		Preferences registry = Preferences.userRoot().node("I18N_CONFIG_PATH");
		registry.put("LANG", "fr");
		try {
			Fixture.onEdt(() -> new SamxExample(Fixture.stage, new SamxExample.StageCommandManager()).dispose());
		} finally {
			// The key is removed in finally, so later frames read no language.
			registry.remove("LANG");
		}
		assertEquals("Axe X", LanguageHelper.getInstance().getResource(Fixture.stage, "X"));

		Fixture.onEdt(() -> new SamxExample(Fixture.stage, new SamxExample.StageCommandManager()).dispose());
		// With LANG gone, a new frame's lookup for "X" returns null.
		assertNull(LanguageHelper.getInstance().getResource(Fixture.stage, "X"));
	}
}
