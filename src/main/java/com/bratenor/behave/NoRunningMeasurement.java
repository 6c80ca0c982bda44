package com.bratenor.behave;

/**
 * Traffic of a connection counted while the app was not running (the totals, the increase, the
 * absolute counters at both ends and the positive and negative deltas), kept as a connection
 * measurement so the behaviour manager can copy it into the measurement that follows.
 */
class NoRunningMeasurement extends ConnMeasurement
{
  public static NoRunningMeasurement Create()
  {
    NoRunningMeasurement m = new NoRunningMeasurement();
    m.Initialize();
    return m;
  }

  private NoRunningMeasurement()
  {
    mMeasurementName = "no running";
  }

  public void Initialize()
  {
    super.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
  }

  @Override
  public int GetStorageItemType()
  {
    return TStorageItemType.SIT_NO_RUNNING_MEASUREMENT;
  }
}
