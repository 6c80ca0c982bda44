/*
 * Holds the process-wide time factory and formats millisecond intervals and timestamps as short
 * text. SetFactory must run before GetFactory, or before ShortTimestamp with a non-zero time,
 * because GetFactory throws when no factory is set. The interval formatters never touch the
 * factory.
 */
package com.bratenor.time;

public class TimeGlobals {

	private static TimeFactoryItf mFactory = null;

	// singleton
	static public void SetFactory(TimeFactoryItf factory)
	{
		mFactory = factory;
	}

	static public TimeFactoryItf GetFactory()
	{
		if (mFactory == null) {
			throw new NullPointerException("Time factory is null"); 
		}
		return mFactory;
	}
	
    public static String TimeIntervalString(String title, long interval)
    {
    	// For title "T=" and interval 90061000 the result is "T=90061000ms(1d1h1m1s)".
    	StringBuilder line = new StringBuilder(title);
    	line.append(interval);
    	line.append("ms(");
    	AppendTimeInterval(line, interval);
    	line.append(')');
    	return line.toString();
    } // TimeIntervalString(String title, long interval)

	public static String ShortTimeIntervalString(String title, long interval)
    {
    	StringBuilder line = new StringBuilder(title);
    	AppendTimeInterval(line, interval);
    	return line.toString();
    } // ShortTimeIntervalString(String title, long interval)
	
	public static String ShortTimestamp(long time)
	{
		if (time == 0) {
			return "never";
		}
		// Relies on TimeString putting HH:MM:SS at characters 11 to 18; a string shorter than 19
		// characters makes substring throw.
		String stamp = TimeGlobals.GetFactory().TimeString(time);
		// take pieces of HH:MM:SS
		return stamp.substring(11, 19);
	} // ShortTimestamp(long time)
	
    // StringBuilder methods to extract time intervals
    private static void AppendTimeInterval(StringBuilder sb, long ms)
    {
    	if (ms < 0)
    	{
    		// The sign is written before AppendTimeItems records its start position, so "-" never
    		// counts as an already printed unit.
    		ms = -ms;
    		sb.append('-');
    	}
    	long seconds = ms / 1000;
    	long sec     = seconds % 60;
    	long minutes = seconds / 60;
    	long min     = minutes % 60;
    	long hours   = minutes / 60;
    	long hour    = hours   % 24;
    	long days    = hours  / 24;
    	AppendTimeItems(sb, days, hour, min, sec);
    }
    
    private static void AppendTimeItems(StringBuilder sb, long day, 
    		                                              long h,  long m,  long s)
    {
    	int pos0 = sb.length();
    	int posDay = AppendTimeElement(sb, pos0, day, 'd');
    	int posHour = AppendTimeElement(sb, pos0, h, 'h');
    	int posMin = AppendTimeElement(sb, pos0, m, 'm');
    	sb.append(s);
    	sb.append('s');
    	// Units are only dropped from the end. For example, 3600000 ms first prints "1h0m0s" and
    	// is cut back to "1h", while 3601000 keeps "1h0m1s". A zero interval leaves "0s".
    	long all = day | h | m | s;
    	// drop trailing zero units for non-zero intervals
    	if (all != 0 && s == 0)
    	{
    		sb.setLength(posMin);
    		if (m == 0)
    		{
    			sb.setLength(posHour);
    			if (h == 0)
    				sb.setLength(posDay);
    		}
    	}
    }
    
    private static int AppendTimeElement(StringBuilder sb, int pos0, long val, char letter)
    {
    	// Once any unit after pos0 is written, every smaller unit prints even when zero, so 1 day
    	// 5 minutes gives "1d0h5m". The returned length lets the caller cut back to this point
    	// later.
    	boolean appended = (sb.length() > pos0);
    	if (appended || (val > 0))
    	{
        	sb.append(val);
        	sb.append(letter);
    	}
    	return sb.length();
    }
}
