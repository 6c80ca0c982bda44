package com.bratenor.behave;

import com.bratenor.types.hes.TConnType;

import wefi.cl.WimaxSession;

/**
 * Measurement of a WiMAX connection. It adds nothing to the connection measurement; the WiMAX
 * data itself travels in the base record.
 */
class WimaxMeasurement extends ConnMeasurement
{
  public static WimaxMeasurement Create()
  {
    WimaxMeasurement wm = new WimaxMeasurement();
    wm.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
    return wm;
  }

  private WimaxMeasurement()
  {
    mMeasurementName = "wimax";
  }

  @Override
  public void Initialize(TVirtualSession vs)
  {
    super.Initialize(vs);
  }

  public WimaxMeasurement Copy(WimaxMeasurement other)
  {
    super.Copy(other);
    return this;
  }

  public WimaxSession ToHessian()
  {
    WimaxSession ws = new WimaxSession();
    super.ToHessian(ws, TConnType.CNT_WIMAX);
    return ws;
  }

  @Override
  public int GetStorageItemType()
  {
    return TStorageItemType.SIT_WIMAX_MEASUREMENT;
  }
}
