// Stand-in for the XMaS server client (see README): the micro service of the simulated microscope.
// Its stage moves within the configured limits, in MOVE_DURATION unless it is stopped, and
// announces each new position.
package com.ixsano.xmas.xm_lib;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;

import java.util.Collections;
import java.util.Properties;

public class Pmicro {

	/** How long a move takes, in ms */
	private static final long MOVE_DURATION = 1000;

	private final Pconfig config;
	/** Indexed by axis, 1 to 6 */
	private final int[] positions = new int[7];
	private String lastError = "";
	private boolean stopped;

	public Pmicro(Pconfig config, Properties settings) {
		this.config = config;
		for (int axis = 1; axis < positions.length; axis++)
			positions[axis] = Integer.parseInt(settings.getProperty(config.axisName(axis) + ".position", "0").trim());
	}

	public void XmasReadStagePos(int axis, Out<Integer> pos) throws CommoreExecutionException {
		checkAxis(axis);
		pos.set(positions[axis]);
	}

	/**
	 * Moves an axis and announces its new position as a READ_POSITION stage notification. A stop
	 * during the move leaves the axis where it was.
	 */
	public void XmasMoveStage(int axis, int position) throws CommoreExecutionException {
		checkAxis(axis);
		Out<Integer> low = new Out<Integer>();
		Out<Integer> high = new Out<Integer>();
		config.XmasGetStageLimits(axis, low, high);
		if (position < low.get() || position > high.get())
			throw fail("Position " + position + " out of the limits of axis " + axis + ": [" + low.get() + ";" + high.get() + "]");
		synchronized (this) {
			stopped = false;
			long end = System.currentTimeMillis() + MOVE_DURATION;
			try {
				for (long left = MOVE_DURATION; !stopped && left > 0; left = end - System.currentTimeMillis())
					wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			if (stopped)
				return;
		}
		positions[axis] = position;
		NotificationManager.getNotificationManager().sendStageMessage(StageListener.Id.READ_POSITION,
				Collections.singletonMap(config.axisName(axis).toUpperCase(), String.valueOf(position)));
	}

	/**
	 * @param axis the axis to stop, 0 for every axis
	 */
	public synchronized void XmasStopStage(int axis) throws CommoreExecutionException {
		if (axis == 0 && config.XmasGetNbStageAxes() < 1)
			throw fail("No stage to stop");
		if (axis != 0)
			checkAxis(axis);
		stopped = true;
		notifyAll();
	}

	/** The simulated microscope's spectros never move: there is nothing to stop. */
	public void XmasStopSpectro(int spectro) {
	}

	/** @return the text of the last failed call, empty when there was none */
	public String getLastError() {
		return lastError;
	}

	private void checkAxis(int axis) throws CommoreExecutionException {
		if (axis < 1 || axis > config.XmasGetNbStageAxes())
			throw fail("No stage axis " + axis);
	}

	private CommoreExecutionException fail(String message) {
		lastError = message;
		return new CommoreExecutionException(message);
	}
}
