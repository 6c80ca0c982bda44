package com.bratenor.core.loc;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.IOException;

// Class WfWiFiTile is the type used for tile keys in "backtrack" functionality
// in the PA. We describe a tile by its indices in latitude and longitude as well
// as by the timestamp of creation. The creation timestamp is used, in combination with our
// tile replacement policy, to determine which tile to remove from cache when the cache is full.
public class WfWiFiTile
{
    private int    mIndexLat;
    private int  mIndexLon;
    private long mTimestamp;

    private boolean mPredefined;

    /**
     * Create a new tile for location area
     * 
     * @param indexLat
     *            latitude index
     * @param indexLon
     *            longitude index
     * @param scale
     *            scale factor of the indices
     * @param timestamp
     *            creation time
     * @param predefined
     *            whether the tile is predefined
     * @return new tile structure
     * @throws IllegalArgumentException
     *             if the input indices are out of range
     */
    public static WfWiFiTile Create( int indexLat, int indexLon, int scale, long timestamp, boolean predefined ) throws IllegalArgumentException
    {
        // For new tiles (from alternative source) we expect valid tile indices.
        String error = ValidationError( indexLat, indexLon, scale );

        if( error != null )
            throw new IllegalArgumentException( error );
        else
            return new WfWiFiTile( indexLat, indexLon, timestamp, predefined );
    }

    private WfWiFiTile( int indexLat, int indexLon, long timestamp, boolean predefined )
    {
        mIndexLat = indexLat;
        mIndexLon = indexLon;
        mTimestamp = timestamp;
        mPredefined = predefined;
    }

    /**
     * Write the content of this tile to an output stream
     * 
     * @param output
     *            output stream writer
     * @throws IOException
     */
    public void Serialize( WfBinFileWriter output ) throws IOException
    {
        // Fixed 16-byte layout: int32 latitude index, int32 longitude index, int64 timestamp. The
        // predefined flag is not written, so Deserialize must read these fields in this same
        // order.
        output.WriteInt32( mIndexLat );
        output.WriteInt32( mIndexLon );
        output.WriteInt64( mTimestamp );
    }

    /**
     * Read tile information from input and return the tile.
     * 
     * @param input
     *            input stream reader
     * @param scale
     *            scale factor of the indices
     * @return An instance of WfWiFiTile read from the input stream.
     * @throws IOException
     */
    public static WfWiFiTile Deserialize( WfBinFileReader input, int scale ) throws IOException
    {
        int indexLat = input.ReadInt32();
        int indexLon = input.ReadInt32();
        long timestamp = input.ReadInt64();
        String error = WfWiFiTile.ValidationError( indexLat, indexLon, scale );

        // Stream data that fails range checks surfaces as IOException, where Create throws
        // IllegalArgumentException.
        if( error != null )
            throw new IOException( "Bad tile data in buffer: " + error );

        // The stream carries no predefined flag, so any earlier predefined state is lost on a
        // round trip.
        return new WfWiFiTile( indexLat, indexLon, timestamp, false ); // tiles read from a stream are never predefined
    }

    @Override
    public int hashCode()
    {
        // Hashes only the two indices, matching equals. Timestamp and predefined changes keep a
        // tile in its hash bucket.
        final int prime = 31;
        int result = 1;
        result = prime * result + mIndexLat;
        result = prime * result + mIndexLon;
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        WfWiFiTile other = (WfWiFiTile) obj;

        // We don't use mTimestamp in the comparison!
        // We identify a tile by its coordinates, not by its timestamp.
        // Users could update a tile using the SetTimestamp() method.
        if( mIndexLat != other.mIndexLat )
            return false;
        if( mIndexLon != other.mIndexLon )
            return false;

        // Predefined tiles and non-predefined tiles with the same coordinates are considered equal
        return true;
    }

    /**
     * Changing indices changes hashCode and equals, so a tile must not be re-indexed while it sits
     * in a hashed collection.
     */
    public void SetIndices( int lat, int lon )
    {
        mIndexLat = lat;
        mIndexLon = lon;
    }

    public void SetTimestamp( long timestamp )
    {
        mTimestamp = timestamp;
    }

    public long GetTimestamp()
    {
        return mTimestamp;
    }

    public void SetIsPredefined( boolean predefined )
    {
        mPredefined = predefined;
    }

    public boolean IsPredefined()
    {
        return mPredefined;
    }

    /**
     * Index ranges scale with scale. For example, with scale 100 latitude must lie within ±8500
     * and longitude within ±18000. A latitude of 8600 passes the ±9000 bound but is still rejected
     * by the 85 degree pole limit. The first failing check decides the message.
     */
    private static String ValidationError( int lati, int lon, int scale ) throws IllegalArgumentException
    {
        String result = null;
        int latMax = 90 * scale;
        int latPoleMax = 85 * scale;
        int lonMax = 180 * scale;
        if( lati >= -latMax && lati <= latMax )
        {
            if( lon >= -lonMax && lon <= lonMax )
            {
                if( lati >= -latPoleMax && lati <= latPoleMax )
                {
                    result = WfStringUtils.NullString();
                }
                else
                    result = "WeFi no longer works in the poles. Latitude " + lati + " cannot be handled";
            }
            else
                result = "Bad longitude: " + lon;
        }
        else
            result = "Bad latitude: " + lati;

        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder( "" );
        TimeFactoryItf factory = TimeGlobals.GetFactory();
        result.append( mIndexLat ).append( "," ).append( mIndexLon ).append( "," ).append( mTimestamp ).append( "(" ).append(
            factory.TimeString( mTimestamp ) ).append( ")" ).append( mPredefined ? ",predefined" : "" );
        return result.toString();
    }
}
