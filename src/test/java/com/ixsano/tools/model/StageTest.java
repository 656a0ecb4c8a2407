/*
 * Checks how Stage takes positions from the server, limited to the configured axes, and how
 * READ_POSITION notifications set the axes they name. It also checks that setting W shifts X, and
 * that the init properties map pairs each axis with its initial position. Every test restores the
 * default simulated settings afterwards.
 */
package com.ixsano.tools.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixsano.tools.Fixture;
import com.ixsano.tools.service.SamxConfig.StageAxis;

import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;
import fr.cantor.tools.ui.bindings.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class StageTest {

	@After
	public void tearDown() throws Exception {
		Fixture.useSettings();
	}

	@Test
	public void positionsFromServerForTheAvailableAxesAndZeroForTheOthers() throws Exception {
		// With axes at 2, only x and y are read, so the z position of 500 is ignored and z stays
		// 0.
		Fixture.useSettings("axes", "2", "x.position", "700", "y.position", "-300", "z.position", "500");
		Stage stage = new Stage(false);
		stage.getPositionsFromServer();
		assertEquals(700f, stage.getX().getValue(), 0);
		assertEquals(-300f, stage.getAxisPosition(StageAxis.y).getValue(), 0);
		for (StageAxis axis : new StageAxis[] { StageAxis.z, StageAxis.r, StageAxis.t })
			assertEquals(0f, stage.getAxisPosition(axis).getValue(), 0);
	}

	@Test
	public void readPositionNotificationsSetTheAxesTheyNameAndSetWShiftsX() {
		Stage stage = new Stage();
		Map<String, String> values = new HashMap<String, String>();
		values.put("X", "12.5");
		values.put("T", "-3");
		// "Q" names no axis, and no assertion looks at it.
		values.put("Q", "7");
		NotificationManager.getNotificationManager().sendStageMessage(StageListener.Id.READ_POSITION, values);
		assertEquals(12.5f, stage.getX().getValue(), 0);
		assertEquals(-3f, stage.getT().getValue(), 0);
		// Y, absent from the message, stays null on a stage made with new Stage().
		assertNull(stage.getY());

		// Setting W to 5 adds it to X, so 12.5 becomes 17.5, and W reads back 0.
		stage.setW(new StagePosition(5f));
		assertEquals(17.5f, stage.getX().getValue(), 0);
		assertEquals(0f, stage.getW().getValue(), 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void initPropertiesMapPairsEachAxisWithItsInitialPosition() {
		Map<Property<?>, Property<?>> map = Stage.getInitPropertiesMap();
		// The keys and values keep the order X, Y, Z, R, T.
		assertEquals(Arrays.asList(Stage.X, Stage.Y, Stage.Z, Stage.R, Stage.T), new ArrayList<Property<?>>(map.keySet()));
		assertEquals(Arrays.asList(Stage.INIT_X, Stage.INIT_Y, Stage.INIT_Z, Stage.INIT_R, Stage.INIT_T), new ArrayList<Property<?>>(map.values()));
		assertEquals(5, Stage.getInitPropertiesMap().size());

		Stage stage = new Stage(false);
		((Property<Stage>) map.get(Stage.Z)).setValue(stage, new StagePosition(42f));
		assertEquals(42f, stage.getInitZ().getValue(), 0);
	}
}
