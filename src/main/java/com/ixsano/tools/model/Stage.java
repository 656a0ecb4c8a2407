/*
 * Observable model of a sample stage: current positions X, Y, Z, R, T and their recorded initial
 * positions, each exposed as a Property so bindings are notified when it changes. Positions arrive
 * in two ways. READ_POSITION stage notifications are mapped from attribute names through
 * messageAttributeToPropertyMap. getPositionsFromServer reads each axis enabled in the
 * configuration from the micro service. Both paths write through Property.setValue onto the
 * setters. Static tables link axes to display units and to their initial-position properties.
 */
package com.ixsano.tools.model;

import com.ixsano.tools.service.SamxConfig;
import com.ixsano.xmas.service.ServiceAccess;

import fr.cantor.commore.util.Out;
import fr.cantor.tools.notification.NotificationManager;
import fr.cantor.tools.notification.StageListener;
import fr.cantor.tools.ui.bindings.AbstractBean;
import fr.cantor.tools.ui.bindings.Property;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Stage extends AbstractBean {

	/**
	 * Null until first set; the setters fire a change only when the new position differs from the
	 * stored one.
	 */
	private StagePosition x;
	private StagePosition y;
    private StagePosition z;
    private StagePosition r;
    private StagePosition t;
    private StagePosition w = new StagePosition(0);
    
	private StagePosition initX;
	private StagePosition initY;
	private StagePosition initZ;
	private StagePosition initR;
	private StagePosition initT;
	
	/**
	 * getAxisPosition builds the getter name as "get" plus the property name, so these names must
	 * match the getters.
	 */
	public static final Property<Stage> X = Property.create(Stage.class, "X");
	public static final Property<Stage> Y = Property.create(Stage.class, "Y");
    public static final Property<Stage> Z = Property.create(Stage.class, "Z");
    public static final Property<Stage> R = Property.create(Stage.class, "R");
    public static final Property<Stage> T = Property.create(Stage.class, "T");
    public static final Property<Stage> W = Property.create(Stage.class, "W");
    
	public static final Property<Stage> INIT_X = Property.create(Stage.class, "initX");
	public static final Property<Stage> INIT_Y = Property.create(Stage.class, "initY");
    public static final Property<Stage> INIT_Z = Property.create(Stage.class, "initZ");
    public static final Property<Stage> INIT_R = Property.create(Stage.class, "initR");
    public static final Property<Stage> INIT_T = Property.create(Stage.class, "initT");
    
	/**
	 * Filled on first use by getInitPropertiesMap.
	 */
	private static final Map<Property<?>,Property<?>> initPropertiesMap = new LinkedHashMap<Property<?>,Property<?>>();
	/**
	 * Filled by an instance initializer of an anonymous subclass; W has no entry, so
	 * getUnitForAxis(W) returns null.
	 */
	private static final Map<Property<Stage>,StagePosition.Unit> unitList = new LinkedHashMap<Property<Stage>,StagePosition.Unit>()
			{{
				put(X, StagePosition.Unit.microns);
				put(Y, StagePosition.Unit.microns);
				put(Z, StagePosition.Unit.microns);
				put(R, StagePosition.Unit.microns);
				put(T, StagePosition.Unit.microns);
			}};
		
	/**
	 * @return the x
	 */
	public StagePosition getX() {
		return x;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(StagePosition x) {
		// The first call always fires because the field is null. Equality compares only values, so
		// a new position with the same value but a different unit is ignored.
		if(this.x == null || !this.x.equals(x)) {
			this.x = x;
			firePropertyChanged(X);
		}
	}
	
	public StagePosition getY() {
		return y;
	}

	public void setY(StagePosition y) {
		if(this.y == null || !this.y.equals(y)) {
			this.y = y;
			firePropertyChanged(Y);
		}
	}

	public StagePosition getZ() {
		return z;
	}

	public void setZ(StagePosition z) {
		if(this.z == null || !this.z.equals(z)) {
			this.z = z;
			firePropertyChanged(Z);
		}
	}

	public StagePosition getR() {
		return r;
	}

	public void setR(StagePosition r) {
		if(this.r == null || !this.r.equals(r)) {
			this.r = r;
			firePropertyChanged(R);
		}
	}

	/**
	 * @return the t
	 */
	public StagePosition getT() {
		return t;
	}

	/**
	 * @param t the t to set
	 */
	public void setT(StagePosition t) {
		if(this.t == null || !this.t.equals(t)) {
			this.t = t;
			firePropertyChanged(T);
		}
	}

	/**
	 * @return the w
	 */
	public StagePosition getW() {
		return w;
	}

	/**
	 * Shifts x by the given value.
	 * @param w the offset to add to x
	 */
	public void setW(StagePosition w) {
		// x must already be set, otherwise this throws NullPointerException; the X property fires,
		// not W.
		x = new StagePosition(x.getValue()+w.getValue());
		firePropertyChanged(X);
	}

	/*
	 * GETTER AND SETTERS FOR INITIAL POSITIONS
	 */
	
	
	public StagePosition getInitX() {
		return initX;
	}

	public StagePosition getInitY() {
		return initY;
	}

	public StagePosition getInitZ() {
		return initZ;
	}

	public StagePosition getInitR() {
		return initR;
	}

	public StagePosition getInitT() {
		return initT;
	}
	
	public void setInitX(StagePosition initX) {
		// Unlike the position setters, the init setters fire even when the value is unchanged.
		this.initX = initX;
		firePropertyChanged(INIT_X);
	}

	public void setInitY(StagePosition initY) {
		this.initY = initY;
		firePropertyChanged(INIT_Y);
	}

	public void setInitZ(StagePosition initZ) {
		this.initZ = initZ;
		firePropertyChanged(INIT_Z);
	}

	public void setInitR(StagePosition initR) {
		this.initR = initR;
		firePropertyChanged(INIT_R);
	}

	public void setInitT(StagePosition initT) {
		this.initT = initT;
		firePropertyChanged(INIT_T);
	}

	/**
	 * Keys are the attribute names found in stage notifications; W is not mapped, so W attributes
	 * are skipped.
	 */
	public static HashMap<String, Property<Stage>> messageAttributeToPropertyMap = new HashMap<String, Property<Stage>>();
	static {
		messageAttributeToPropertyMap.put("X", X);
		messageAttributeToPropertyMap.put("Y", Y);
		messageAttributeToPropertyMap.put("Z", Z);
		messageAttributeToPropertyMap.put("R", R);
		messageAttributeToPropertyMap.put("T", T);
	}
	
	/**
	 * Updates automatically from stage notifications
	 */
	public Stage() {
		
		this(true);
	}
	
	/**
	 * @param autoUpdate
	 */
	public Stage(boolean autoUpdate) {
		
		if(autoUpdate) {
			
			// The listener captures this Stage and stays registered with the global notification
			// manager, so the Stage is kept reachable for as long as the manager is.
			NotificationManager.getNotificationManager().addStageListener(new StageListener() {
	
				public void message(Id id,
						Map<String, String> valueMap) {
					// Messages with any other id are ignored.
					if(id == Id.READ_POSITION) {
						for(Map.Entry<String, String> entry : valueMap.entrySet()) {
							Property<Stage> property = messageAttributeToPropertyMap.get(entry.getKey());
							if(property == null)
								continue;
							
							// A non-numeric value throws NumberFormatException out of the
							// listener; this constructor always tags the position as microns.
							property.setValue(Stage.this, new StagePosition(Float.parseFloat(entry.getValue()), property));
						}
					}
				}
			});
		}
	}

	/**
	 * @return
	 */
	public static Map<Property<?>, Property<?>> getInitPropertiesMap() {
		
		// If no axis has an init property, the map stays empty and SamxConfig is scanned again on
		// every call.
		if(initPropertiesMap.size() < 1) {
			for(SamxConfig.StageAxis axis : SamxConfig.StageAxis.values())
				if(axis.initProperty() != null)
					initPropertiesMap.put(axis.property(), axis.initProperty());
		}
		
		// Returns the shared static map, filled on the first call.
		return initPropertiesMap;
	}

	/**
	 * Return the right Unit for a given axis
	 * @param axis
	 * @return the Unit for that Axis
	 */
	public static StagePosition.Unit getUnitForAxis(Property<Stage> axis) { return unitList.get(axis); }
	
	public StagePosition getAxisPosition(SamxConfig.StageAxis axis) {
		try {
			// For example, axis X resolves to getX(); any reflection failure, including an unknown
			// name, yields null.
			Method getMethod = getClass().getMethod("get"+axis.property().getName());
			return (StagePosition)getMethod.invoke(this);
		} catch(Exception e) {
			return null;
		}
	}
	
	
	@Override
	public String toString() {
		return "Stage";
	}
	
	/**
	 *  Will query the micro service for the new positions,
	 *  and upadte the proeprties accordingly,
	 *  but only for axes flagged in the Axis list configuration.
	 */
	public void getPositionsFromServer() {
		
		try {
			Map<SamxConfig.StageAxis, Boolean> axisDisponibility = SamxConfig.getConfig().getAxisDisponibility();
			for(Map.Entry<SamxConfig.StageAxis, Boolean> entry : axisDisponibility.entrySet()) {
				
				SamxConfig.StageAxis axis = entry.getKey();
				
				if(entry.getValue()) {
					
					Out<Integer> pos = new Out<Integer>();
					// The micro service fills the Out holder with the read position.
					ServiceAccess.getMicro().XmasReadStagePos(axis.axisNumber(), pos);
					
					// pos.get() is an Integer, which selects the StagePosition(int) constructor,
					// so the position is tagged degrees; a read of 1200 becomes "1200.0 degrees".
					// Disabled axes are set to 0, which is also tagged degrees.
					axis.property().setValue(this, new StagePosition(pos.get()));
					
				} else
					axis.property().setValue(this, new StagePosition(0));
				
			}
		} catch(Exception e) {
			// The first exception stops the loop; axes handled before it keep their new values.
			e.printStackTrace();
		}
	}
}
