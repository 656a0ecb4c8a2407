/*
 * Checks that the configuration reads the displayed unit, the axes and their limits from the
 * server's settings. Fixture.useSettings takes key and value pairs: here the server reports three
 * axes, nanometres, and limits for y and w.
 */
package com.ixsano.tools.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.service.SamxConfig.StageAxis;
import com.ixsano.xmas.xm_lib.XmasStageUnit_t;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class SamxConfigTest {

	@After
	public void tearDown() throws Exception {
		Fixture.useSettings();
	}

	@Test
	public void unitAxesAndLimitsAreReadFromTheServer() throws Exception {
		// Limits are also set for w, although it is not among the three reported axes.
		Fixture.useSettings("axes", "3", "unit", "XM_STAGEUNIT_NM", "y.limits", "-10,20", "w.limits", "1,2");
		SamxConfig config = SamxConfig.getConfig();
		assertEquals(XmasStageUnit_t.XM_STAGEUNIT_NM, config.getStageDisplayedUnit());
		assertArrayEquals(new StageAxis[] { StageAxis.x, StageAxis.y, StageAxis.z }, config.getStageAxis());
		Map<StageAxis, Boolean> availability = new HashMap<StageAxis, Boolean>();
		for (StageAxis axis : new StageAxis[] { StageAxis.x, StageAxis.y, StageAxis.z, StageAxis.r, StageAxis.t })
			availability.put(axis, axis.axisNumber() <= 3);
		assertEquals(availability, config.getAxisDisponibility());
		assertEquals(-10f, config.getStageLimits().get(StageAxis.y).getLow(), 0);
		assertEquals(20f, config.getStageLimits().get(StageAxis.y).getHigh(), 0);
		assertEquals(1f, config.getStageLimits().get(StageAxis.w).getLow(), 0);
		// Axes can also be looked up by their display name: "Rotation" gives r.
		assertSame(StageAxis.r, StageAxis.getStageAxis("Rotation"));
	}
}
