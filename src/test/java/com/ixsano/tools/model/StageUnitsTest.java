/*
 * Checks the stage converter and stage limits against the unit the server reports for display.
 * Each test picks the unit through Fixture settings and then converts, so the expected texts only
 * hold if the unit is read on each call. Positions are given in microns, and only the displayed
 * text follows the unit.
 */
package com.ixsano.tools.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.service.SamxConfig.StageAxis;

import fr.cantor.tools.ui.bindings.InvalidInputException;

import org.junit.After;
import org.junit.Test;

public class StageUnitsTest {

	/**
	 * This is one shared instance, yet the loop below expects a different text per unit, so the
	 * unit cannot be fixed when the instance is made.
	 */
	private final StageConverter converter = StageConverter.getInstance();

	/**
	 * Runs after each test so the unit one test chose does not carry into the next.
	 */
	@After
	public void tearDown() throws Exception {
		Fixture.useSettings();
	}

	@Test
	public void positionsShowInTheConfiguredUnit() throws Exception {
		// Each pair is a unit and the text expected for 1234.56 microns. Both mm (1.235) and um
		// (1235) round. Nm shows 1234560, and the remaining unit shows ten times the value with
		// one decimal.
		String[][] unitsAndTexts = { { "XM_STAGEUNIT_MM", "1.235" }, { "XM_STAGEUNIT_NM", "1234560" }, { "XM_STAGEUNIT_PUM", "12345.6" }, { "XM_STAGEUNIT_UM", "1235" } };
		for (String[] unitAndText : unitsAndTexts) {
			Fixture.useSettings("unit", unitAndText[0]);
			assertEquals(unitAndText[1], converter.convertToDest(new StagePosition(1234.56f)));
		}
		// A missing position gives an empty text, not an exception.
		assertEquals("", converter.convertToDest(null));
	}

	@Test
	public void entriesInTheConfiguredUnitAreReadBackInMicrons() throws Exception {
		Fixture.useSettings("unit", "XM_STAGEUNIT_MM");
		assertEquals(1500f, ((StagePosition) converter.convertToSource("1.5")).getValue(), 0);
		Fixture.useSettings("unit", "XM_STAGEUNIT_PUM");
		// Going by the factor 10 above, 25 in this unit stands for 2.5 microns, which reads back
		// as 3, so the entry comes back rounded.
		assertEquals(3f, ((StagePosition) converter.convertToSource("25")).getValue(), 0);
		try {
			// An empty entry is refused, with the message the user sees.
			converter.convertToSource("");
			fail();
		} catch (InvalidInputException e) {
			assertEquals("Your entry must be a number", e.getMessage());
		}
	}

	@Test
	public void limitsHoldTheirBoundsAndTellThemInTheDisplayedUnit() throws Exception {
		StageLimits limits = new StageLimits(-1000, 2000);
		// 2000.9 still counts as inside a high bound of 2000 while 2001 below does not, so
		// fractions past the bound are let through.
		assertTrue(limits.contains(2000.9f));
		assertTrue(limits.contains(new StagePosition(-1000f)));
		assertFalse(limits.contains(-1001f));
		assertFalse(limits.contains(new StagePosition(2001)));

		Fixture.useSettings("unit", "XM_STAGEUNIT_MM");
		// The bounds of -1000 and 2000 microns show as -1 and 2 in mm, and axis t is named Tilt.
		assertEquals("Position out of bounds for Tilt: [-1;2] (mm)", StageUtils.getStageLimitsRangeMessage(StageAxis.t, limits));
		assertEquals("This center point would result in an out of bounds position for Tilt: [-1;2] (mm)",
				StageUtils.getStageLimitsRangeFromCenterMessage(StageAxis.t, limits));
	}
}
