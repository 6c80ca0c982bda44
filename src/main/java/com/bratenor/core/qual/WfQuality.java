package com.bratenor.core.qual;

// Component of ApQuality class
public class WfQuality
{

	/**
	 * -1 in either component means no value is known.
	 */
	private int mWiFiScore; // Wi-Fi component.
	private int mCellScore; // 3G component.

	private WfQuality(int theWiFiScore, int theCellScore)
	{
		mWiFiScore = theWiFiScore;
		mCellScore = theCellScore;
	}

	public static WfQuality Create(int theQw, int theQc)
	{
		return new WfQuality(theQw, theQc);
	}

	public static WfQuality Duplicate(WfQuality theQuality)
	{
		if (theQuality == null)
		{
			return null;
		}
		return Create(theQuality.mWiFiScore, theQuality.mCellScore);
	}

	public int GetWiFiScore()
	{
		return mWiFiScore;
	}

	public int GetCellScore()
	{
		return mCellScore;
	}

	/**
	 * Stores -1 as given, unlike SetSafeValue and SetAtLeast.
	 */
	public void Set(int theWScore, int theCScore)
	{
		mWiFiScore = theWScore;
		mCellScore = theCScore;
	}

	/// <summary>
	/// Sets scores, but if the new score equals to -1 (which
	/// means that no value is known), then the old value is kept.
	/// </summary>
	/// <param name="theWScore">Wi-Fi score to set.</param>
	/// <param name="theCScore">3G score to set.</param>
	public void SetSafeValue(int theWScore, int theCScore)
	{
		if (theWScore != -1)
		{
			mWiFiScore = theWScore;
		}

		if (theCScore != -1)
		{
			mCellScore = theCScore;
		}
	}

	/// <summary>
	/// Sets scores larger than old scores.
	/// In other words: if the new wScore/cScore larger than old wScore/cScore,
	/// then wScore/cScore is set to the new wScore/cScore, otherwise nothing is changed.
	/// Also for wScore/cScore=-1 (which means "no value"), nothing is changed.
	/// </summary>
	public void SetAtLeast(int theWScore, int theCScore)
	{
		// -1 never replaces a stored score. A stored -1 is replaced by any larger value, including
		// 0.
		if (theWScore != -1 && theWScore > mWiFiScore)
		{
			mWiFiScore = theWScore;
		}

		if (theCScore != -1 && theCScore > mCellScore)
		{
			mCellScore = theCScore;
		}
	}
}
