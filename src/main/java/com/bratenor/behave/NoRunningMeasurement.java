package com.bratenor.behave;

/**
 * Traffic of a connection counted while the app was not running: the totals, the increase since
 * the last count, the absolute counters at both ends and the positive and negative deltas. The
 * behaviour manager copies it into the measurement that follows.
 */
class NoRunningMeasurement
{
  private long mConnectionId = -1;
  private TVirtualSession mVirtualSession = TVirtualSession.VS_NON_VIRTUAL_SESSION;
  private long mRx;
  private long mTx;
  private int mUsedApi;
  private long mIncRx;
  private long mIncTx;
  private long mStartAbsRx;
  private long mStartAbsTx;
  private long mEndAbsRx;
  private long mEndAbsTx;
  private long mNegDeltaRx;
  private long mNegDeltaTx;
  private long mPosDeltaRx;
  private long mPosDeltaTx;

  public static NoRunningMeasurement Create()
  {
    NoRunningMeasurement m = new NoRunningMeasurement();
    m.Initialize();
    return m;
  }

  private NoRunningMeasurement()
  {
  }

  public void Initialize()
  {
    mConnectionId = -1;
    mVirtualSession = TVirtualSession.VS_NON_VIRTUAL_SESSION;
    mRx = 0;
    mTx = 0;
    mUsedApi = 0;
    mIncRx = 0;
    mIncTx = 0;
    mStartAbsRx = 0;
    mStartAbsTx = 0;
    mEndAbsRx = 0;
    mEndAbsTx = 0;
    mNegDeltaRx = 0;
    mNegDeltaTx = 0;
    mPosDeltaRx = 0;
    mPosDeltaTx = 0;
  }

  public void SetConnectionId(long id, TVirtualSession virtualSession)
  {
    mConnectionId = id;
    mVirtualSession = virtualSession;
  }

  public long GetConnectionId()
  {
    return mConnectionId;
  }

  public TVirtualSession GetVirtualSession()
  {
    return mVirtualSession;
  }

  public void SetRx(long v)
  {
    mRx = v;
  }

  public long GetRx()
  {
    return mRx;
  }

  public void SetTx(long v)
  {
    mTx = v;
  }

  public long GetTx()
  {
    return mTx;
  }

  public void SetUsedApi(int v)
  {
    mUsedApi = v;
  }

  public int GetUsedApi()
  {
    return mUsedApi;
  }

  public void SetIncRx(long v)
  {
    mIncRx = v;
  }

  public long GetIncRx()
  {
    return mIncRx;
  }

  public void SetIncTx(long v)
  {
    mIncTx = v;
  }

  public long GetIncTx()
  {
    return mIncTx;
  }

  public void SetStartAbsRx(long v)
  {
    mStartAbsRx = v;
  }

  public long GetStartAbsRx()
  {
    return mStartAbsRx;
  }

  public void SetStartAbsTx(long v)
  {
    mStartAbsTx = v;
  }

  public long GetStartAbsTx()
  {
    return mStartAbsTx;
  }

  public void SetEndAbsRx(long v)
  {
    mEndAbsRx = v;
  }

  public long GetEndAbsRx()
  {
    return mEndAbsRx;
  }

  public void SetEndAbsTx(long v)
  {
    mEndAbsTx = v;
  }

  public long GetEndAbsTx()
  {
    return mEndAbsTx;
  }

  public void SetNegDeltaRx(long v)
  {
    mNegDeltaRx = v;
  }

  public long GetNegDeltaRx()
  {
    return mNegDeltaRx;
  }

  public void SetNegDeltaTx(long v)
  {
    mNegDeltaTx = v;
  }

  public long GetNegDeltaTx()
  {
    return mNegDeltaTx;
  }

  public void SetPosDeltaRx(long v)
  {
    mPosDeltaRx = v;
  }

  public long GetPosDeltaRx()
  {
    return mPosDeltaRx;
  }

  public void SetPosDeltaTx(long v)
  {
    mPosDeltaTx = v;
  }

  public long GetPosDeltaTx()
  {
    return mPosDeltaTx;
  }
}
