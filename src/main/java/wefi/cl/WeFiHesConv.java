package wefi.cl;

import com.bratenor.types.Bssid;
import com.bratenor.types.MacAddress;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;

/*
 * This is a class of static functions that provide functions needed only
 * to make differences between Hessian/Java data and WeFi/C++ data that are to be used
 * for the same purpose. For example: Ssid
 */
public class WeFiHesConv {

  /**
   * Null input gives null, not an empty list. Null elements are copied as they are.
   */
  public static <T> ArrayList<T> ToList (T[] os)
	{		
		if (os == null)
			return null;
		
		ArrayList<T> al = new ArrayList<T>();
		
		for(T o: os)
		    al.add ( o );
		
		return al;
	}
  
  /**
   * Returns -1 for null so callers can tell a missing array from an empty one, which gives 0.
   */
  public static <T> int Size (T[] os)
	{		
		if (os == null)
			return -1;
		
		return os.length;
	}

  /**
   * os sets the result type. If it is large enough it is filled and returned, otherwise a new
   * array of its type is made. A null list gives null.
   */
  public static <T> T[] FromList (ArrayList<T> al, T[] os)
	{		
		if (al == null)
			return null;
		
		return al.toArray(os);
	}
	
	public static byte[] HessianValue (Bssid b)
	{
		if (b == null)
			return null;
		
		return b.Value();
	}
	
	public static Bssid HessianToBssid (byte[] bv)
	{
		if (bv == null)
			return null;
		
		// The whole array is used, so its length becomes the length passed in.
		return new Bssid(bv,bv.length);
	}
	
	public static byte[] HessianValue (Ssid s)
	{
		if (s == null)
			return null;
		
		return s.Value();
	}
	
	public static Ssid HessianToSsid (byte[] sv)
	{
		if (sv == null)
			return null;
		
		return new Ssid(sv,sv.length);
	}
	
	public static byte[] HessianValue (MacAddress mac)
	{
		if (mac == null)
			return null;
		
		return mac.Value();
	}
	
	public static MacAddress HessianToMacAddress (byte[] macv)
	{
		if (macv == null)
			return null;
		
		return new MacAddress(macv,macv.length);
	}
	
	/**
	 * Element-by-element copy, so the result shares no storage with the input. An empty array
	 * gives a new empty array.
	 */
	public static byte[] CloneBinary (byte[] sv)
	{
		if (sv == null)
			return null;
		
		byte[] na = new byte[sv.length];
		
		for(int i=0; i<sv.length; i++)
			na[i] = sv[i];
		
		return na;
	}
	
}
