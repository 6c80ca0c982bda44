package com.bratenor.sdk.common;

/**
 * Immutable value type. equals and hashCode cover the same five fields, so instances work as map
 * keys.
 */
public final class WeFiCellIdentityLte  {
	private final int mMcc;
	private final int mMnc;
	private final int mCi;
	private final int mPci;
	private final int mTac;

    /**
     * @param mcc Mobile Country Code
     * @param mnc Mobile Network Code
     * @param ci  Cell Identity
     * @param pci Physical Cell Id
     * @param tac Tracking Area Code
     */
	public WeFiCellIdentityLte (int mcc, int mnc, int ci, int pci, int tac) {
	 mMcc = mcc;
	 mMnc = mnc;
	 mCi = ci;
	 mPci = pci;
	 mTac = tac;
	}

	public int getMcc() {
		return mMcc;
	}

	public int getMnc() {
		return mMnc;
	}

    /** Cell Identity */
	public int getCi() {
		return mCi;
	}
   
	/** Physical Cell Id */
	public int getPci() {
		return mPci;
	}
    
	/** Tracking Area Code */
	public int getTac() {
		return mTac;
	}
    
	@Override
	public int hashCode() {
		// Any field mixed in here must also be compared in equals, or equal objects could hash
		// differently.
		final int prime = 31;
		int result = 1;
		result = prime * result + mCi;
		result = prime * result + mMcc;
		result = prime * result + mMnc;
		result = prime * result + mPci;
		result = prime * result + mTac;
		return result;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		// Also returns false for null. The class is final, so this check stays symmetric.
		if (!(other instanceof WeFiCellIdentityLte)) return false;

		WeFiCellIdentityLte o = (WeFiCellIdentityLte) other;

		return mMcc == o.mMcc  &&
				mMnc == o.mMnc  &&
		mCi == o.mCi && mPci == o.mPci && mTac == o.mTac;
	}

   
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WeFiCellIdentityLte:{");

		sb.append(" mMcc=").append(mMcc);
		sb.append(" mMnc=").append(mMnc);
		sb.append(" mCi=").append(mCi);
		sb.append(" mPci=").append(mPci);
		sb.append(" mTac=").append(mTac);

		sb.append("}");

		return sb.toString();
	}
}
