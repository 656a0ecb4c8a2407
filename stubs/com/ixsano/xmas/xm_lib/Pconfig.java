// Stand-in for the XMaS server client (see README): the configuration service of the simulated
// microscope, read from its settings.
package com.ixsano.xmas.xm_lib;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;

import java.util.Properties;

public class Pconfig {

	/** Axes 1 to 6 */
	private static final String AXIS_NAMES = "xyzrtw";

	private final Properties settings;
	private String lastError = "";

	public Pconfig(Properties settings) {
		this.settings = settings;
	}

	public int XmasGetNbStageAxes() throws CommoreExecutionException {
		return Integer.parseInt(setting("axes"));
	}

	public void XmasGetStageLimits(int axis, Out<Integer> low, Out<Integer> high) throws CommoreExecutionException {
		if (axis < 1 || axis > AXIS_NAMES.length())
			throw fail("No stage axis " + axis);
		String[] limits = setting(axisName(axis) + ".limits").split(",");
		low.set(Integer.valueOf(limits[0].trim()));
		high.set(Integer.valueOf(limits[1].trim()));
	}

	public void cmrXmasGetStageDisplayedUnit(Out<XmasStageUnit_t> unit) throws CommoreExecutionException {
		unit.set(XmasStageUnit_t.valueOf(setting("unit")));
	}

	/** @return the text of the last failed call, empty when there was none */
	public String getLastError() {
		return lastError;
	}

	/** @param axis 1 to 6 */
	String axisName(int axis) {
		return AXIS_NAMES.substring(axis - 1, axis);
	}

	private String setting(String key) throws CommoreExecutionException {
		String value = settings.getProperty(key);
		if (value == null)
			throw fail("No setting " + key);
		return value.trim();
	}

	private CommoreExecutionException fail(String message) {
		lastError = message;
		return new CommoreExecutionException(message);
	}
}
