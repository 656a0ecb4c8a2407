/*
 * Immutable stage coordinate: a float value tagged with a Unit that affects only its text form.
 * The chosen constructor sets the unit: an int means degrees, a plain float means microns. equals
 * compares values only.
 */
package com.ixsano.tools.model;

import fr.cantor.tools.ui.bindings.Property;

public final class StagePosition {

	private final float value;
	private final Unit unit;
	
	public enum Unit {
		/**
		 * Degrees print as a truncated integer, so 12.7 gives "12".
		 */
		degrees {
			@Override
			public String convertToString(Float value) { return String.valueOf(value.intValue()); }
		},
		microns {
			@Override
			public String convertToString(Float value) { return String.valueOf(value); }
		};
		
		public float convertToFloat(String text) { return Float.parseFloat(text); }
		public abstract String convertToString(Float value);
	}
	
	/**
	 * An Integer argument unboxes to this overload and is tagged degrees.
	 */
	public StagePosition(int value) {
		this.value = value;
		this.unit = Unit.degrees;
	}
	
	public StagePosition(float value) {
		this.value = value;
		this.unit = Unit.microns;
	}
	
	public StagePosition(float value, Unit unit) {
		this.value = value;
		this.unit = unit;
	}

	/**
	 * The property argument is not used; the unit is always microns.
	 */
	public StagePosition(float value, Property<Stage> property) {
		this.value = value;
		this.unit = Unit.microns;
	}
	
	public float getValue() {
		return value;
	}
	
	public Unit getUnit() {
		return unit;
	}
	
	public String convertToString() {
		return unit.convertToString(value);
	}
	
	public static StagePosition convertToStagePosition(String text, Unit unit) {
		
		StageUtils.StageDisplayUnit displayUnit = StageUtils.getStageDisplayUnit();
		Float value=  Float.parseFloat(text);
		
		// The parsed display-unit value is converted to microns and truncated to an int before it
		// is stored.
		return new StagePosition(displayUnit.toMicrons(value).intValue(), unit);
	}
	
	@Override
	public String toString() {
		return value+" "+unit;
	}
	public Integer toMicrons()
	{
		StageUtils.StageDisplayUnit displayUnit = StageUtils.getStageDisplayUnit();
		return  displayUnit.toMicrons(value);
	}

	@Override
	public boolean equals(Object obj) {
		
		if(!(obj instanceof StagePosition))
			return false;
		
		// Exact float comparison that ignores unit; NaN never equals any position, itself
		// included.
		return getValue() == ((StagePosition)obj).getValue();
	}
	
	
}
