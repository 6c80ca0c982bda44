/*
 * Holds one fixed set of device and OS identity values (IDs, manufacturer, model, OS code and
 * version, carrier and SIM details, two flags) behind WfDeviceAndOsItf. CloneInterface reads every
 * getter of any implementation once and passes the values through the private Create factory to
 * the private constructor. That is the only way to build an instance. Fields are assigned only in
 * the constructor and only read by the getters, so a copy never changes after it is made.
 */
package com.bratenor.core.sys;

import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.WfDeviceAndOsItf;

public class WfDeviceAndOs implements WfDeviceAndOsItf
{
    /**
     * Returns null for a null source. Otherwise the copy is detached: the source is read once at
     * call time, so later changes seen through the source interface do not reach the copy.
     */
    public static WfDeviceAndOsItf CloneInterface (WfDeviceAndOsItf itf)
    {
        if (itf == null)
            return null;
        else
            return Create (itf.GetUeid(),itf.GetUuid(),itf.GetManufacturer(),itf.GetModel(),itf.GetOsCode(),itf.GetOsVersionString(),itf.GetHomeCarrier(),
                           itf.SupportsEapSim(),itf.GetCarrierPlmn(),itf.GetSimOperatorId(),itf.SprintCmInstalled());
    }

    /**
     * Forwards all eleven arguments unchanged to the constructor; argument order must match the
     * constructor's parameter order exactly, since most are Strings and a swap would compile
     * silently.
     */
    private static  WfDeviceAndOs Create (String ueid, String uuid, String manufacturer, String model, TOsCode osCode, String osVersionString,
                            String homeCarrier,boolean supportsEapSim,String carrierPlmn,String simOperatorId,boolean sprintCmInstalled)
    {
        return (new WfDeviceAndOs (ueid,uuid,manufacturer,model,osCode,osVersionString,homeCarrier,supportsEapSim,carrierPlmn,simOperatorId,sprintCmInstalled));
    }
    /**
     * Stores each argument as given with no validation, so null Strings or a null OS code pass
     * through and are returned by the getters.
     */
    private WfDeviceAndOs (String ueid, String uuid, String manufacturer, String model, TOsCode osCode, String osVersionString,
                                String homeCarrier,boolean supportsEapSim,String carrierPlmn,String simOperatorId,boolean sprintCmInstalled)
    {
        mUeid    = ueid;
        mUuid    = uuid;
        mManufacturer = manufacturer;
        mModel   = model;
        mOsCode  = osCode;
        mOsVersionString = osVersionString;
        mHomeCarrier = homeCarrier;
        mSupportsEapSim = supportsEapSim;
        mCarrierPlmn    = carrierPlmn;
        mSimOperatorId  = simOperatorId;
        mSprintCmInstalled = sprintCmInstalled;
    }
    @Override public String GetUuid()
    {
        return (mUuid);
    }
    @Override
    public String GetUeid()
    {
        return mUeid;
    }
    @Override
    public String GetManufacturer()
    {
        return mManufacturer;
    }
    @Override
    public String GetModel()
    {
        return mModel;
    }
    @Override
    public TOsCode GetOsCode()
    {
        return mOsCode;
    }
    @Override
    public String GetOsVersionString()
    {
        return mOsVersionString;
    }
    @Override
    public String GetHomeCarrier()
    {
        return mHomeCarrier;
    }
    @Override
    public boolean SupportsEapSim()
    {
        return mSupportsEapSim;
    }
    @Override
    public String GetCarrierPlmn()
    {
        return mCarrierPlmn;
    }
    @Override
    public String GetSimOperatorId()
    {
        return mSimOperatorId;
    }
    @Override
    public boolean SprintCmInstalled()
    {
        return mSprintCmInstalled;
    }

    private String mUuid;
    private String  mUeid;
    private String mManufacturer;
    private String mModel;
    private TOsCode mOsCode;
    private String mOsVersionString;
    private String mHomeCarrier;
    private boolean mSupportsEapSim;
    private String  mCarrierPlmn;
    private String mSimOperatorId;
    private boolean mSprintCmInstalled;
}
