/*
 * Inclusive range of stage positions built from integer bounds; a position is inside when its
 * integer part lies between low and high.
 */
package com.ixsano.tools.model;

public class StageLimits {

	private Float low;
	private Float high;
	
	public StageLimits(Integer low, Integer high) {
		this.low = low + 0f;
		this.high = high + 0f;
	}
	
	public Float getLow() {
		return low;
	}
	
	public Float getHigh() {
		return high;
	}

	public boolean contains(StagePosition position) {

		return contains(Float.valueOf(position.getValue()));
	}
	
	public boolean contains(Float position) {

		// intValue truncates toward zero, so with high 10 a position of 10.9 tests as 10 and is
		// inside.
		Integer stagePosition = position.intValue();
		if(stagePosition >= low && stagePosition <= high)
			return true;
		return false;
	}
	
}
