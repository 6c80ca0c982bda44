/*
 * Orders tiles so that predefined tiles come before all others, and within each group newer
 * timestamps come before older ones. Two tiles with the same flag and the same timestamp compare
 * as 0.
 */
package com.bratenor.core.loc;

public class WfWiFiTileTimestampComparator implements WfWiFiTileComparator
{

    public static WfWiFiTileTimestampComparator Create()
    {
        return new WfWiFiTileTimestampComparator();
    }

    private WfWiFiTileTimestampComparator()
    {

    }

    @Override
    public int compare( WfWiFiTile first, WfWiFiTile second )
    {
        int result = 0;
        //Predefined tiles come before non-predefined tiles
        boolean isPredefined1 = first.IsPredefined();
        boolean isPredefined2 = second.IsPredefined();
        // The flag check returns early, so timestamps only decide between tiles that are both
        // predefined or both not.
        if (isPredefined1) {
            if (isPredefined2) {
                // Proceed to compare timestamp
            } else {
                result = -1;
                return result;
            }
        } else {
            if (isPredefined2) {
                result = 1;
                return result;
            } else {
                //Proceed to compare timestamp
            }
        }
        long timestamp1 = first.GetTimestamp();
        long timestamp2 = second.GetTimestamp();

        // For example, timestamps 200 and 100 give diff 100, so result is -1 and the tile stamped
        // 200 sorts ahead.
        long diff = timestamp1 - timestamp2;

        // Newer tiles come first
        if( diff > 0 )
            result = -1;
        else
            if( diff < 0 )
                result = 1;

        return result;
    }
}
