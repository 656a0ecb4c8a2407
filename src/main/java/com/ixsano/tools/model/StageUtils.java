package com.ixsano.tools.model;

import com.ixsano.tools.service.SamxConfig;
import com.ixsano.tools.service.SamxConfig.StageAxis;
import com.ixsano.xmas.xm_lib.XmasStageUnit_t;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines stage preference unit
 * 
 */
public final class StageUtils {

	/**
	 * Filled by the StageDisplayUnit constructors and keyed by the stage unit code. It must be
	 * assigned before the static block below runs.
	 */
	static Map<XmasStageUnit_t, StageDisplayUnit> stageDisplayUnits = new HashMap<XmasStageUnit_t, StageDisplayUnit>();
	
	public enum StageDisplayUnit {

		MM(XmasStageUnit_t.XM_STAGEUNIT_MM, "mm") {
			@Override
			public Integer toMicrons(Float value) {
				// Example: 1.5 mm gives 1500. A null value throws on unboxing, as in every
				// constant.
				return Math.round(value * 1000);
			}
		},
		NM(XmasStageUnit_t.XM_STAGEUNIT_NM, "nm") {
			@Override
			public Integer toMicrons(Float value) {
				// Example: 1499 nm gives round(1.499) = 1, so anything under 500 nm becomes 0.
				return Math.round(value / 1000);
			}
		},
		PUM(XmasStageUnit_t.XM_STAGEUNIT_PUM, "0.1μm") {
			@Override
			public Integer toMicrons(Float value) {
				// The unit is a tenth of a micron. Example: 25 gives round(2.5) = 3, because
				// Math.round rounds halves up.
				return Math.round(value / 10);
			}
		},
		UM(XmasStageUnit_t.XM_STAGEUNIT_UM, "μm") {
			@Override
			public Integer toMicrons(Float value) {
				return Math.round(value);
			}
		};

		/** Displayed unit symbol */
		private final String symbol;

		/** Registers the unit in the stage unit map */
		private StageDisplayUnit(XmasStageUnit_t stageUnit, String symbol) {
			this.symbol = symbol;
			stageDisplayUnits.put(stageUnit, this);
		}

		@Override
		public String toString() {
			return symbol;
		}

		/** @return the value in microns of the given value */
		public abstract Integer toMicrons(Float value);
	}
	
	static {
		// Touching a constant loads the enum, so every unit is in the map before
		// getStageDisplayUnit looks one up.
		StageDisplayUnit init = StageDisplayUnit.UM;
	}
	
	/**
	 * @return the unit in which the stage is displayed in the GUI
	 */
	public static StageDisplayUnit getStageDisplayUnit() {
		// Returns null if the configured unit was never read or has no display unit.
		// getStageDisplayUnitName then throws.
		return stageDisplayUnits.get(SamxConfig.getConfig().getStageDisplayedUnit());
	}
	
	/**
	 * @return the symbol of the unit in which the stage is displayed in the GUI
	 */
	public static String getStageDisplayUnitName() {
		return getStageDisplayUnit().toString();
	}
	
	/**
	 * 
	 * @param stageAxis
	 * @param stageLimits
	 * @return the stage limits confidence message
	 */
	public static String getStageLimitsRangeMessage(StageAxis stageAxis, StageLimits stageLimits) {
		return "Position out of bounds for " + stageAxis.label() + ": [" + StageConverter.getInstance().displayUnitConversion(stageLimits.getLow()) + ";" + StageConverter.getInstance().displayUnitConversion(stageLimits.getHigh()) + "] (" + getStageDisplayUnitName() + ")";
	}
	
	/**
	 * 
	 * @param stageAxis
	 * @param stageLimits
	 * @return the stage limits confidence message when using 'set center' button
	 */
	public static String getStageLimitsRangeFromCenterMessage(StageAxis stageAxis, StageLimits stageLimits) {
		return "This center point would result in an out of bounds position for " + stageAxis.label() + ": [" + StageConverter.getInstance().displayUnitConversion(stageLimits.getLow()) + ";" + StageConverter.getInstance().displayUnitConversion(stageLimits.getHigh()) + "] (" + getStageDisplayUnitName() + ")";
	}
	
}
