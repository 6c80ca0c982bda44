package cache;

/**
 * Class WfTimeSlice represents a starting time.  
 * It has vlues for hour and minutes. 
 * It can be provided as the sum of hours and minutes (0-23, 0-59).
 * It can also be provided as a number and represents the number of minutes from midnight. 
 * The above two values are used interchangably. 
 * 
 * Instances of WfTimeSlice are immutable, so one can use them as keys.
 * 
 *
 */
public class WfTimeSlice {
	
	public static WfTimeSlice GetInstance(int hour, int min){
		if(hour < 0 || hour > 23)
			throw new IllegalArgumentException("Bad hour: " + hour);
		if(min < 0 || min > 59)
			throw new IllegalArgumentException("Bad minute: " + min);
		return new WfTimeSlice((byte) hour, (byte) min); 
	}

	public static WfTimeSlice GetInstance(int minutesFromMidnight)
	{
		if(minutesFromMidnight < 0 || minutesFromMidnight >= (24*60))
			throw new IllegalArgumentException("Bad minutesFromMidnight: " + minutesFromMidnight);
		return GetInstance(minutesFromMidnight/60, minutesFromMidnight%60);
	}
	
	public WfTimeSlice Clone(){ return GetInstance(mBeginHour, mBeginMinute); }
	
	public int GetBeginHour() { return mBeginHour; }
	public int GetBeginMinute() { return mBeginMinute; }
	public int GetBeginMinutesFromMidnight(){ return mBeginHour*60+mBeginMinute; }

	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		if (mBeginHour < 10)
			sb.append("0");
		sb.append(mBeginHour); 
		sb.append(":"); 
		if (mBeginMinute < 10)
			sb.append("0"); 
		sb.append(mBeginMinute);
		return sb.toString(); 
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof WfTimeSlice))
			return false;
		WfTimeSlice obj = (WfTimeSlice) other;
		return GetBeginMinutesFromMidnight() == obj.GetBeginMinutesFromMidnight();
	}

	@Override
	public int hashCode() {
		return GetBeginMinutesFromMidnight();
	}

	private byte mBeginHour;
	private byte mBeginMinute;// in full minutes
	
	private WfTimeSlice(byte hour, byte minute){
		this.mBeginHour = hour;
		this.mBeginMinute = minute; 
	}
	
}
