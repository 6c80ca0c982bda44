package com.bratenor.sdk.common;

/**
 * Plain holder for battery readings. Most getters are private, so other classes can read only the
 * status, the power supply and the charge percentage.
 */
public class WeFiBatteryInfo {

	private int m_iconSmall; 
	private int m_level; 
	private WeFiPowerSupply m_plugged;
	private boolean m_present;
	private int m_scale;	
	/**
	 * Starts as UNKNOWN, not null.
	 */
	private WeFiBatteryStatus m_status=WeFiBatteryStatus.UNKNOWN;
	private String m_technology;
	private int m_temperature;
	private int m_voltage;

	//'iconSmall' represents the resource of a small battery icon
	public void setIconSmall(int iconSmall) {
		m_iconSmall = iconSmall;
	}
	private int getIconSmall() {
		return m_iconSmall;
	}

	// 'level' represents battery charge level
	public void setLevel(int level) {
		m_level = level;
	}
	private int getLevel() {
		return m_level;
	}

	
	//'plugged' represents the current power supply
	public void setPlugged(WeFiPowerSupply plugged) {
		m_plugged = plugged;
	}
	public WeFiPowerSupply getPlugged() {
		return m_plugged;
	}

	
	//'present' represents whether battery is currently inserted
	public void setPresent(boolean present) {
		m_present = present;
	}
	private boolean getPresent() {
		return m_present;
	}

	// 'scale' represents max possible reading for battery charge level
	public void setScale(int scale) {
		m_scale = scale;
	}
	private int getScale() {
		return m_scale;
	}

	// 'status' represents battery's current charging status 
	public void setStatus(WeFiBatteryStatus status) {
		m_status = status;
	}
	
	public WeFiBatteryStatus getStatus() {
		return m_status;
	}

	//'technology' represents battery technology
	public void setTechnology(String technology) {
		m_technology = technology;
	}
	private String getTechnology() {
		return m_technology;
	}

	// 'temperature' represents battery temperature
	public void setTemperature(int temperature) {
		m_temperature = temperature;
	}
	private int getTemperature() {
		return m_temperature;
	}

	
	
	// 'voltage' represents battery voltage
	public void setVoltage(int voltage) {
		m_voltage = voltage;
	}
	private int getVoltage() {
		return m_voltage;
	}	
	
	/**
	 * Integer division truncates: level 37 with scale 200 gives 3700/200 = 18. A scale of 0
	 * returns 0 instead of throwing.
	 */
	public int getChargePercentage() {
		if (m_scale==0)
			return 0;
		else
			return (100*m_level)/m_scale;
	}
	
	/**
	 * Copies every field from other, and a null other is ignored. The technology string is shared,
	 * not copied.
	 */
	public void shallowClone(WeFiBatteryInfo other) {
		if (other!=null){
			m_iconSmall=other.getIconSmall(); 
			m_level=other.getLevel(); 
			m_plugged=other.getPlugged(); 
			m_present=other.getPresent(); 
			m_scale=other.getScale();	
			m_status=other.getStatus();
			m_technology=other.getTechnology();
			m_temperature=other.getTemperature();
			m_voltage=other.getVoltage();
		}
	}


	@Override
	public String toString() {
		
		 return "Level="+m_level+ ", "+ 
				 "Power="+m_plugged+ ", "+ 
				 "Present="+m_present+ ", "+
				 "Scale="+m_scale+ ", "+
				 "Status="+m_status+ ", "+
				 "Technology="+m_technology+ ", "+
				 "Temperature="+m_temperature+ ", "+
				 "Voltage="+m_voltage+ ", "+
				 "ChargePercentage="+getChargePercentage();
	}
	
	
}
