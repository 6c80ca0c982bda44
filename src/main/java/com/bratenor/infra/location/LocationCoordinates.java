/*
 * Immutable latitude/longitude pair with value equality. Both coordinates are compared with
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0. hashCode mixes the same bits, which
 * keeps it consistent with equals.
 */
package com.bratenor.infra.location;

class LocationCoordinates
{
    private final double lat;
    private final double lng;

    LocationCoordinates(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
    }

    public double lat()
    {
        return lat;
    }

    public double lng()
    {
        return lng;
    }

    @Override
    public boolean equals(Object that)
    {
        if (that == this)
        {
            return true;
        }
        if (!(that instanceof LocationCoordinates))
        {
            return false;
        }
        LocationCoordinates thatLc = (LocationCoordinates) that;
        return Double.compare(lat, thatLc.lat) == 0 && Double.compare(lng, thatLc.lng) == 0;
    }

    @Override
    public int hashCode()
    {
        int ret = 17;
        ret = ret + hashDouble(lat);
        ret = 31 * ret + hashDouble(lng);

        return ret;
    }

    private static int hashDouble(double d)
    {
        long l = Double.doubleToLongBits(d);

        // Folds the 64-bit IEEE bit pattern into 32 bits by XORing the high half onto the low
        // half.
        return (int) (l ^ (l >>> 32));
    }

    @Override
    public String toString()
    {
        return "(" + lat + ", " + lng + ")";
    }
}
