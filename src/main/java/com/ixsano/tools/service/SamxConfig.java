/*
 * Reads the stage setup once from the XMaS configuration service and keeps it in a lazily built
 * single instance: the displayed stage unit, which axes exist and the low/high limits of each
 * axis. The nested StageAxis enum lists the axes in a fixed order and registers each one by its
 * label in a shared static map, so an axis can be found by label. The constructor runs the three
 * reads in order (unit, axis availability, limits), and getConfig creates the instance on first
 * use. Each read catches and prints its own errors, so a failed read leaves the matching field
 * empty instead of stopping the others.
 */
package com.ixsano.tools.service;

import com.ixsano.tools.model.Stage;
import com.ixsano.tools.model.StageLimits;
import com.ixsano.xmas.service.ServiceAccess;
import com.ixsano.xmas.xm_lib.Pconfig;
import com.ixsano.xmas.xm_lib.XmasStageUnit_t;

import fr.cantor.commore.util.Out;
import fr.cantor.tools.ui.bindings.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Read the configuration of Samx
 * 
 */
public class SamxConfig {

	/** The map of stage axis */
	private static final Map<String, StageAxis> stageAxisMap = new HashMap<String, StageAxis>();

	/**
	 * Enumeration of all the stage axis and their properties bindings and XMaS parameters
	 * 
	 */
	public enum StageAxis {

		/**
		 * Declaration order matters: readStageLimits asks for limits by position, counting from 1,
		 * so the axis numbers here (1 to 6) match that order.
		 */
		x(Stage.X, Stage.INIT_X, "X", 1), 
		y(Stage.Y, Stage.INIT_Y, "Y", 2), 
		z(Stage.Z, Stage.INIT_Z, "Z", 3), 
		r(Stage.R, Stage.INIT_R, "Rotation", 4), 
		t(Stage.T, Stage.INIT_T, "Tilt", 5), 
		/**
		 * W has no init property, so initProperty returns null for this axis.
		 */
		w(Stage.W, null, "W", 6);

		private final Property<Stage> property;

		private final String label;
		private final Property<Stage> initProperty;
		
		private final int axisNumber;

		private StageAxis(final Property<Stage> property, final Property<Stage> initProperty, final String label, final int axisNumber) {
			this.property = property;
			this.label = label;
			this.initProperty = initProperty;
			this.axisNumber = axisNumber;
			// Keys are the labels ("X", "Rotation", "Tilt"...), not the enum names, so
			// getStageAxis must be given a label.
			SamxConfig.stageAxisMap.put(label, this);
		}

		public Property<Stage> property() {
			return property;
		}

		public Property<Stage> initProperty() {
			return initProperty;
		}

		public String label() {
			return label;
		}
		
		public int axisNumber() {
			return axisNumber;
		}

		public static StageAxis getStageAxis(final String property) {
			return SamxConfig.stageAxisMap.get(property);
		}
	}


	/** XMaS configuration access */
	private Pconfig pconfig;

	/** Stage limits */
	private Map<StageAxis, StageLimits> stageLimits = new HashMap<StageAxis, StageLimits>();

	/** Unit in which the stage is displayed */
	private XmasStageUnit_t stageDisplayedUnit;

	/** Tab containing axis possibilities */
	private StageAxis[] stageAxis = null;

	/** HashMap with enumerate of axis and boolean if present or not */
	private HashMap<StageAxis, Boolean> axisMap = new HashMap<SamxConfig.StageAxis, Boolean>();

	/** Singleton instance */
	private static SamxConfig instance = null;

	/**
	 * The instance is stored before the reads, so getConfig still returns this object if a read
	 * throws; the exception is printed and any field not yet read keeps its default value.
	 */
	protected SamxConfig() {
		instance = this;

		try {
			this.pconfig = ServiceAccess.getConfig();
			this.readStageDisplayUnit();
			this.buildAxisAvailability();
			this.readStageLimits();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read the stage limits range 
	 */
	private void readStageLimits() {
		final Out<Integer> lpLow = new Out<Integer>();
		final Out<Integer> lpHigh = new Out<Integer>();

		// The counter goes up once per axis whether or not the call succeeds: x asks for axis 1,
		// and w asks for axis 6.
		int i = 1;
		for (final StageAxis axis : StageAxis.values()) {
			try {
				// The same two Out holders are reused for every axis; their values are read right
				// after each call, before the next call writes to them.
				ServiceAccess.getConfig().XmasGetStageLimits(i++, lpLow, lpHigh);

				// If the call throws, no entry is added, so the map may lack that axis.
				this.stageLimits.put(axis, new StageLimits(lpLow.get(), lpHigh.get()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read the stage unit preference
	 */
	private void readStageDisplayUnit() {
		final Out<XmasStageUnit_t> stUnitOut = new Out<XmasStageUnit_t>();
		try {
			ServiceAccess.getConfig().cmrXmasGetStageDisplayedUnit( stUnitOut);
			this.stageDisplayedUnit =  stUnitOut.get();
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}

	/**
	 * Build the HashMap of available axis
	 * 
	 * @throws Exception if an error occurs
	 */
	private void buildAxisAvailability() throws Exception {
		// Example: if this returns 3, then x, y and z go into stageAxis and are marked true, while
		// r and t are marked false.
		final int numberOfAxis = this.pconfig.XmasGetNbStageAxes();

		this.stageAxis = new StageAxis[numberOfAxis];

		// W is not in this list, so it never appears in axisMap or stageAxis.
		final StageAxis[] stageAxisNumber = new StageAxis[] {StageAxis.x, StageAxis.y, StageAxis.z, StageAxis.r, StageAxis.t};

		int iAxis = 0; 

		while (iAxis < numberOfAxis) {
			this.axisMap.put(stageAxisNumber[iAxis], true);
			stageAxis[iAxis] = stageAxisNumber[iAxis];

			iAxis++;

		}

		// Marks the remaining listed axes as missing, so each of the five listed axes has an entry
		// in axisMap.
		while (iAxis < stageAxisNumber.length) {
			this.axisMap.put(stageAxisNumber[iAxis], false);

			// move to next
			iAxis++;
		}
	}

	public XmasStageUnit_t getStageDisplayedUnit() {
		return stageDisplayedUnit;
	}

	/**
	 * @return the config
	 */
	public static SamxConfig getConfig() {
		// The first call builds the instance; the constructor sets the instance field itself.
		if (instance == null) {
			new SamxConfig();
		}

		return instance;
	}

	public Map<StageAxis, StageLimits> getStageLimits() {
		return stageLimits;
	}

	public StageAxis[] getStageAxis() {
		return stageAxis;
	}

	public HashMap<StageAxis, Boolean> getAxisDisponibility() {
		return axisMap;
	}

}
