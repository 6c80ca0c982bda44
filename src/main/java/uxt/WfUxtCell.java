/*
 * Holds cellular layer-two connection state. SetCellData stores the current cell and derives the
 * connection flag, signal, network ID and operator type from it. IsSameNetwork compares another
 * cell's network ID with the stored one.
 */
package uxt;

import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

public class WfUxtCell extends WfUxtLayerTwo
{
    private WfCellItf           mCellData;

    //-------------------------------------------------------------------------------------------------------------

    private WfUxtCell()
    {
        super(TConnType.CNT_CELL);
    }

    public static WfUxtCell Create()
    {
        WfUxtCell res = new WfUxtCell();
        // ConstructId runs after the constructor, and Create is the only way to get an instance.
        res.ConstructId();
        return res;
    }

    //-------------------------------------------------------------------------------------------------------------

    public void SetCellData(WfCellItf cellData)
    {
        mCellData = cellData;
        // Null cell data marks the connection down and leaves the earlier signal, network ID and
        // properties as they were.
        mIsConnected = (mCellData != null);
        if (mIsConnected)
        {
            mLastRssi = (byte) cellData.GetRssi_dBm();
            mNetId.SetCellData(cellData);
    
            WfOpnCellItf opn = cellData.GetOpn();
            // A missing operator record is stored as the value of OPN_NONE.
            TOpnOperatorType opnType = opn != null ? opn.GetOperatorType() : TOpnOperatorType.OPN_NONE;  
            
            mNetProp6 = 0;
            mNetProp7 = (byte)opnType.FromEnumToInt();
            mNetProp8 = 0;
        }
    }

    //-------------------------------------------------------------------------------------------------------------

    public boolean IsSameNetwork(WfCellItf cellData)
    {
        // Uses the scratch mTempNetId so the stored network ID is not overwritten.
        mTempNetId.SetCellData(cellData);
        return mTempNetId.equals(mNetId);
    }

}
