/*
 * Holds one timestamped latitude/longitude fix with its accuracy and writes it into a byte array
 * in a fixed field order: timestamp, latitude, longitude, accuracy. Serialize first gets the
 * record size, measured once by writing a zero-valued instance into a scratch buffer and cached in
 * a static field, and throws if the space left is smaller. The write then moves a per-instance
 * cursor through the field helpers, and the distance moved is returned as the byte count.
 */
package uxt;

import com.bratenor.file.WfFileFormat;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.lang.WfByteArray;

import java.io.IOException;

/**
 * A timestamped location with its accuracy.
 */
public class WfUxtPreciseLocation
{
    //////////////////////////////////////////////////////////////////////////
    //	Factory Create method
    public static WfUxtPreciseLocation Create(long   timestamp,
                                              double latitude, 
                                              double longitude,
                                              int    accuracy)
    {
    	return new WfUxtPreciseLocation(timestamp, latitude, longitude, accuracy);
    }
    
    //////////////////////////////////////////////////////////////////////////
    //	Creates a copy of the location; returns null for null
    public static WfUxtPreciseLocation Clone(WfUxtPreciseLocation location)
    { 
    	// A null input gives null rather than an exception; otherwise a new instance is built from
    	// the same four values.
    	if(null == location)
    		return null;
    	
        WfUxtPreciseLocation clonedLocation = WfUxtPreciseLocation.Create(location.mTimestamp, 
                                                                          location.mLatitude, 
                                                                          location.mLongitude, 
                                                                          location.mAccuracy);
        return clonedLocation;
    }
    
    private WfUxtPreciseLocation(long   timestamp,
                                 double latitude, 
                                 double longitude,
                                 int    accuracy)
    {
    	mTimestamp = timestamp;
    	mLatitude  = latitude; 
    	mLongitude = longitude;
    	mAccuracy  = accuracy;
    }
    
	    ////////////////////////////////////////////////////////////////////////////
	   //	Serialize
	  // Serialize the location into bin array
	 //  and return the number of written bytes
	public int Serialize(byte[] bin, int start, int size) throws IOException
    {
		// Called for its side effect: the first call measures and stores mSerializationSize, which
		// the check below reads.
		SerializationSize();
		
		// size is treated as an end index, so size - start is the free space; e.g. start 80 and
		// size 100 leave 20 bytes, and if the record needs more, nothing is written.
		if((size - start) < mSerializationSize)
		    throw new IOException(this.getClass().getSimpleName()+": Serialization buffer is too small");
		
		return SerialializeWithoutCheckingSize(bin, start, size);
    }

    //////////////////////////////////////////////////////////////////////////
   //	SerialializeWithoutCheckingSize
  // Unchecked version of Serialize
     private int SerialializeWithoutCheckingSize(byte[] bin, int start, int size)
     {
         // Each helper writes at mOffset and advances it, so the fields land back to back from
         // start.
         mOffset = start;
         SerializeInt64(bin, mTimestamp);
         SerializeCoordinate(bin, mLatitude);
         SerializeCoordinate(bin, mLongitude);
         SerializeInt32(bin, mAccuracy);

         return mOffset - start;
     }
   //
  //	SerializeInt64
	////
    private void SerializeInt64(byte[] bin, long val)
    {
    	mOffset = WfFileFormat.SerializeInt64(val, bin, mOffset);
    }
    
    //////////////////////////////////////////////////////////////////////////
    //	SerializeInt32
    private void SerializeInt32(byte[] bin, int val)
    {
    	mOffset = WfFileFormat.SerializeInt32(val, bin, mOffset);
    }
    private void SerializeCoordinate(byte[] bin, double val)
    {
        // Degrees are scaled by 10^12 and truncated toward zero; e.g. 32.5 becomes 32500000000000,
        // and ±180 stays far inside the long range.
        long coordinateAsLong = (long) (val *  1000000000000.0);
        SerializeInt64(bin,coordinateAsLong);
    }

   //
  //	SerializationSize
 ////
     private static int SerializationSize()
     {
         // Zero means not yet measured; the count from the all-zero dummy is then used for every
         // location, whatever its values.
         if(mSerializationSize == 0)
         { // Convert to bin array - to get serialization size
         	WfUxtPreciseLocation dummy = WfUxtPreciseLocation.Create(0, 0, 0, 0); 
         	// The scratch buffer must hold a whole record, because this path does no bounds check.
         	WfByteArray bin = WfByteArray.Create(512);
            mSerializationSize = dummy.SerialializeWithoutCheckingSize(bin.GetArray(), 0, bin.GetLength());
        }
        return mSerializationSize;
    }
     
     public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("WfUxtPreciseLocation:");
         builder.append("{ timestamp=").append(TimeGlobals.GetFactory().TimeString(mTimestamp));
         builder.append(", latitude=").append(mLatitude);
         builder.append(", longitude=").append(mLongitude);
         builder.append(", accuracy=").append(mAccuracy);
         builder.append("}");
         return builder.toString();
     }
    
    //////////////////////////////////////////////////////////////////////////
    //	Data members
    private static int mSerializationSize; // in bytes
    /**
     * Write cursor, valid only during a serialize call on this instance.
     */
    private int mOffset;
    private long mTimestamp;
    private double mLatitude;
    private double mLongitude;
    private int    mAccuracy;
    
	private static final String module = "UXT";	    
}
