/*
 * Singleton BindingConverter between StagePosition model values and the text shown in bound
 * fields. Toward the view, it formats the stored value in the display unit currently chosen in
 * SamxConfig. Toward the model, it parses the text through StagePosition.convertToStagePosition.
 */
package com.ixsano.tools.model;

import com.ixsano.tools.service.SamxConfig;
import com.ixsano.xmas.xm_lib.XmasStageUnit_t;

import fr.cantor.tools.ui.bindings.BindingConverter;
import fr.cantor.tools.ui.bindings.InvalidInputException;
import fr.cantor.tools.ui.bindings.InvalidInputRuntimeException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StageConverter implements BindingConverter {

	private static StageConverter instance;
	private StageConverter() {}
	/**
	 * Both the synchronized method and the inner block lock the StageConverter class monitor.
	 */
	public static synchronized StageConverter getInstance() {
		synchronized(StageConverter.class) {
			if(instance == null)
				instance = new StageConverter();
		}
		return instance;
	}
	
	// Stagemodel -> String
	public Object convertToDest(Object sourceValue)
			throws InvalidInputRuntimeException {
		// A null position is shown as an empty field.
		if(sourceValue != null) {
			
				Float source = ((StagePosition) sourceValue).getValue();
				return displayUnitConversion(source);
		}
		return "";
	}

	// String -> StageModel
	public Object convertToSource(Object destValue)
			throws InvalidInputException {
			// Non-numeric text becomes InvalidInputException; a non-String argument instead throws
			// an uncaught ClassCastException.
			try {
				// convertToStagePosition de StagePosition gere la conversion depuis l'unite d'affichage
				return StagePosition.convertToStagePosition((String)destValue,StagePosition.Unit.microns);
		
				} catch(NumberFormatException e) {
					throw new InvalidInputException("Your entry must be a number");
				}
	}	
	/**
	 * @param source
	 * @return String source dans l'unite d'affichage configuree
	 */
	public String displayUnitConversion(Float source) {
		
		// The unit is read on every call, so a configuration change applies to the next
		// conversion.
		XmasStageUnit_t stageDisplayedUnit = SamxConfig.getConfig().getStageDisplayedUnit();
		
		// Examples: MM turns 12345.6 into 12.346, to the micron. NM turns 1.5 into 1500. UM turns
		// 12.6 into 13. Any other unit falls through to Float.toString.
		if ( stageDisplayedUnit == XmasStageUnit_t.XM_STAGEUNIT_MM ) {
			Float fTempValue = new Float ( source / 1000);
			// Locale.US forces '.' as the separator whatever the default locale; '#' drops
			// trailing zeros, so 12000 shows as "12".
			return new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US)).format(fTempValue);
		}
		if ( stageDisplayedUnit == XmasStageUnit_t.XM_STAGEUNIT_NM ) {
			Float fTempValue = new Float ( source * 1000);
			// Math.round on a float returns an int rounded half up; 2.0005 gives 2001.
			Integer iTempValue = Math.round(fTempValue);
			return iTempValue.toString();
		}
		if ( stageDisplayedUnit == XmasStageUnit_t.XM_STAGEUNIT_PUM ) {
			DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.US);
			DecimalFormat df = new DecimalFormat("#.#", dfs);

			// The value is multiplied by ten and shown with at most one decimal; 1.23 shows as
			// "12.3".
			Double dValue = new Double(source * 10); 
						
			return df.format(dValue);
			
			
		}
		if ( stageDisplayedUnit == XmasStageUnit_t.XM_STAGEUNIT_UM ) {
			Integer iTempValue = Math.round(source);
			return iTempValue.toString();
		}
		// A null or other unit shows the raw float, such as "12.5".
		return source.toString();
	}
}
