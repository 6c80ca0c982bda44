package cache;

import cache.type.TLocalCacheBitShift;
import cache.type.TLocalCacheEffect;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;

/**
 * Single cache item in AP cache
 */
public class ApCacheItem {
	
	/**************************************
	 * Member variables
	 **************************************/
	private Bssid mBssid;
	// A bitwise OR of TLocalCacheBitShift of the flags marking
	// which local cache values are actually cached.
	private int mCachedValuesFlags;
	private boolean mIsCaptive;
	private byte mCategory;					// uses TCategory
	private byte mInternetVerified;
	private boolean mIsWispr;
	private byte mPayType;
	private byte mOpnBypassStatus;			// uses TWeFiOpnBypassStatus
	private byte mCaptiveLoginType;			// uses TCaptiveLoginType
	private byte mNumSpocClicks;			// Number of clicks on SPOC
	private long mTimeStamp;	// time of the last update

	// Reserved bytes for the future
	private static final int numReserved = 6;

	/**
	 * Static construction method for ApCacheItem
	 * @return ApCacheItem instance
	 *
	 */
	public static ApCacheItem Create() {
		ApCacheItem res = new ApCacheItem();
		res.Construct();
		return res;
	}

	private ApCacheItem() {
	}

	private void Construct() {
		mBssid = new Bssid();
	}

	/**
	 * Sets cached value flag for one of the data fields in the AP
	 *
	 * @param bitShift describing ceached value to set as cached
	 */
	private void MarkCachedValue(TLocalCacheBitShift bitShift) {
		mCachedValuesFlags |= 1 << bitShift.ordinal();
	}

	/**
	 * Fills a ApCacheItem items with the relevant parameters from
	 * a given AccessPointItf.
	 *
	 * @param ap a valid AccessPointItf
	 * @param cachePropFlags See giving TLocalCacheBitShift options
	 * @param timeNow the current time
	 * @return true if any cached value was changed
	 */
	public boolean FromAccessPoint(AccessPointItf ap, int cachePropFlags,
			long timeNow) {
		if (null == ap) {
			return false;
		}

		MutableAccessPointItf mutableAp = (MutableAccessPointItf) ap;
		boolean touch = false;

		// The BSSID is compulsory.
		SetBssid(ap.GetBssid());

		if (IsFlagSet(TLocalCacheBitShift.LCI_IS_CAPTIVE,cachePropFlags)) {
			touch |= SetIsCaptive(ap.IsCaptive());
			MarkCachedValue(TLocalCacheBitShift.LCI_IS_CAPTIVE);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE,cachePropFlags)) {
			byte lt = (byte) ap.GetLoginType().FromEnumToInt();
			touch |= SetCatpiveLoginType(lt);
			MarkCachedValue(TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_IS_WISPR,cachePropFlags)) {
			touch |= SetIsWispr(ap.IsWispr());
			MarkCachedValue(TLocalCacheBitShift.LCI_IS_WISPR);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_INTERNET_VERIFIED,cachePropFlags)) {
			byte iv = Boolean2Byte(ap.InternetStatus() == TInternetStatus.WF_INTERNET_VERIFIED);
			touch |= SetInternetVerified(iv);
			MarkCachedValue(TLocalCacheBitShift.LCI_INTERNET_VERIFIED);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_CATEGORY,cachePropFlags)) {
			byte cat = (byte) ap.GetCategory().fromEnumToInt();
			touch |= SetCategory(cat);
			MarkCachedValue(TLocalCacheBitShift.LCI_CATEGORY);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_SPOC_CLICKS,cachePropFlags)) {
			byte spoc = (byte) mutableAp.GetNumSpocClicksEver();
			touch |= SetNumSpocClicks(spoc);
			MarkCachedValue(TLocalCacheBitShift.LCI_SPOC_CLICKS);
		}

		if (IsFlagSet(TLocalCacheBitShift.LCI_OPN_BYPASS,cachePropFlags)) {
			byte opnBypass = (byte)ap.GetWeFiOpnBypassStatus().FromEnumToInt();
			touch |= SetOpnBypassStatus(opnBypass);
			MarkCachedValue(TLocalCacheBitShift.LCI_OPN_BYPASS);
		}

		SetTimeStamp(timeNow);

		return touch;
	}

	/**
	 * Fills with the apropriate parameters the given MutableAccessPointItf
	 * from a ApCacheItem.
	 *
	 * @param ap a valid MutableAccessPointItf
	 * @param timeNow the current time
	 */
	public void ToAccessPoint(MutableAccessPointItf ap, long timeNow) {
		if (null == ap)
			return;

		if (IsCachedValue(TLocalCacheBitShift.LCI_IS_CAPTIVE)) {
			ap.SetIsCaptive(GetIsCaptive(),TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
		}

		if (IsCachedValue(TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE)) {
			byte lt = GetCaptiveLoginType();
			try {
				TCaptiveLoginType ct = TCaptiveLoginType.FromIntToEnum(lt);
				if (ct != TCaptiveLoginType.CLT_UNKNOWN) {
					ap.SetLoginType(ct,TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
				}
			} catch (WfException e) {
				// If the enum value is unknown, don't use it.
			}
		}

		if (IsCachedValue(TLocalCacheBitShift.LCI_IS_WISPR)) {
			ap.SetWispr(GetIsWispr(), TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
		}

		if (IsCachedValue(TLocalCacheBitShift.LCI_INTERNET_VERIFIED)) {
			boolean iv = Byte2Boolean(GetInternetVerified());
			ap.SetInternetVerified(iv, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
		}

		if (IsCachedValue(TLocalCacheBitShift.LCI_CATEGORY)) {
			TCategory category = TCategory.CTG_OTHER;
			byte cat = GetCategory();
			try {
				category = TCategory.FromIntToEnum(cat);
			}catch(Exception e) {
				category = TCategory.CTG_OTHER;
			}
			ap.SetCategory(category, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
		}

		byte spocCount = GetNumSpocClicks();
		if (spocCount > ap.GetNumSpocClicksEver() ) {
			ap.SetNumSpocClicks(spocCount);
		}

		if (IsCachedValue(TLocalCacheBitShift.LCI_OPN_BYPASS)) {
			byte b = GetOpnBypassStatus();
			try {
				TWeFiOpnBypassStatus s = TWeFiOpnBypassStatus.FromIntToEnum(b);
				if (s != TWeFiOpnBypassStatus.OBS_NONE) {
					ap.SetWeFiOpnBypassStatus(s, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
				}
			} catch (WfException e) {
				// If the enum value is unknown, don't use it.
			}
		}

		SetTimeStamp(timeNow);
	}

	/**
	 * Write this ApCacheItem to an offset in a file
	 *
	 * @param fileWriter The currently open file writer
	 * @throws IOException
	 */
	public void ToFile(WfBinFileWriter fileWriter) throws IOException {
		fileWriter.Write(mBssid.Value(), 0, mBssid.Length());

		fileWriter.WriteBoolean(mIsCaptive);
		fileWriter.WriteInt8(mInternetVerified);
        fileWriter.WriteInt8(mCategory);
        fileWriter.WriteInt8(mCaptiveLoginType);
		fileWriter.WriteInt8(mPayType);
		fileWriter.WriteInt64(mTimeStamp);
        fileWriter.WriteInt8(mNumSpocClicks);
		fileWriter.WriteBoolean(mIsWispr);
        fileWriter.WriteInt32(mCachedValuesFlags);
		fileWriter.WriteInt8(mOpnBypassStatus);
		
		// Additional placeholders for future support
		for (int i = 0; i < numReserved; i++) {
			fileWriter.WriteInt8((byte)0);
		}
	}

	/**
	 * Read this ApCacheItem from an offset in a file
	 *
	 * @param fileReader The currently open file reader
	 * @throws IOException
	 */
	public void FromFile(WfBinFileReader fileReader) throws IOException {
		byte[] bytes = new byte[6];
		fileReader.Read(bytes, 0, 6);
		mBssid.Set(bytes,6);

		mIsCaptive = fileReader.ReadBoolean();
		mInternetVerified = fileReader.ReadInt8();
		mCategory = fileReader.ReadInt8();
		mCaptiveLoginType = fileReader.ReadInt8();
		mPayType = fileReader.ReadInt8();
		mTimeStamp = fileReader.ReadInt64();
        mNumSpocClicks = fileReader.ReadInt8();
		mIsWispr = fileReader.ReadBoolean();
        mCachedValuesFlags = fileReader.ReadInt32();
		mOpnBypassStatus = fileReader.ReadInt8();
		
		// Read reserved bytes (so we will read next element in correct offset)
		for (int i = 0; i < numReserved; i++) {
			fileReader.ReadInt8();
		}
	}

	/**
	 * Getter for mBssid
	 *
	 * @return mBssid
	 */
	public Bssid GetBssid() {
		return mBssid;
	}

	/**
	 * Setter for mBssid
	 *
	 * @param bssid the new bssid
	 */
	private void SetBssid(Bssid bssid) {
		mBssid.Copy(bssid);
	}

	/**
	 * Getter for mIsCaptive
	 *
	 * @return mIsCaptive
	 */
	private boolean GetIsCaptive() {
		return mIsCaptive;
	}

	/**
	 * Setter for mIsCaptive. Will change the member variable only if the
	 * new value differs from the current one.
	 *
	 * @param isCaptive
	 * @return true if the value was actually changed
	 */
	private boolean SetIsCaptive(boolean isCaptive) {
		if (mIsCaptive != isCaptive) {
			mIsCaptive = isCaptive;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mIsWispr
	 *
	 * @return mIsWispr
	 */
	private boolean GetIsWispr() {
		return mIsWispr;
	}

	/**
	 * Setter for mIsWispr. Will change the member variable only if the
	 * new value differs from the current fone.
	 *
	 * @param isWispr
	 * @return true if the value was actually changed
	 */
	private boolean SetIsWispr(boolean isWispr) {
		if (mIsWispr != isWispr) {
			mIsWispr = isWispr;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mInternetVerified
	 *
	 * @return mInternetVerified
	 */
	private byte GetInternetVerified() {
		return mInternetVerified;
	}

	/**
	 * Setter for mInternetVerified. Will change the member variable only if the
	 * new value differs from the current fone.
	 *
	 * @param internetVerified
	 * @return true if the value was actually changed
	 */
	private boolean SetInternetVerified(byte internetVerified) {
		if (mInternetVerified != internetVerified) {
			mInternetVerified = internetVerified;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mCategory
	 *
	 * @return mCategory
	 */
	private byte GetCategory() {
		return mCategory;
	}

	/**
	 * Setter for mCategory. Will change the member variable only if the
	 * new value differs from the current one.
	 *
	 * @param category
	 * @return true if the value was actually changed
	 */
	private boolean SetCategory(byte category) {
		if (mCategory != category) {
			mCategory = category;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mOpnBypassStatus
	 *
	 * @return mOpnBypassStatus
	 */
	private byte GetOpnBypassStatus() {
		return mOpnBypassStatus;
	}

	/**
	 * Setter for mOpnBypassStatus. Will change the member variable only if the
	 * new value differs from the current one.
	 *
	 * @param opnBypassStatus
	 * @return true if the value was actually changed
	 */
	private boolean SetOpnBypassStatus(byte opnBypassStatus) {
		if (mOpnBypassStatus != opnBypassStatus) {
			mOpnBypassStatus = opnBypassStatus;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mCaptiveLoginType
	 *
	 * @return mCaptiveLoginType
	 */
	private byte GetCaptiveLoginType() {
		return mCaptiveLoginType;
	}

	/**
	 * Setter for mCaptiveLoginType. Will change the member variable only if the
	 * new value differs from the current one.
	 *
	 * @param captiveLoginType
	 * @return true if the value was actually changed
	 */
	private boolean SetCatpiveLoginType(byte captiveLoginType) {
		if (mCaptiveLoginType != captiveLoginType) {
			mCaptiveLoginType = captiveLoginType;
			return true;
		}
		return false;
	}

	/**
	 * Getter for mTimeStamp
	 *
	 * @return mTimeStamp
	 */
	public long GetTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * Setter for mTimeStamp.
	 *
	 * @param timeStamp
	 */
	private void SetTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	/**
	 * Getter for mNumSpocClicks
	 *
	 * @return mNumSpocClicks
	 */
	private byte GetNumSpocClicks() {
		return mNumSpocClicks;
	}

	/**
	 * Setter for mNumSpocClicks. Will change the member variable only if the
	 * new value differs from the current one.
	 *
	 * @param spocClicks
	 * @return true if the value was actually changed
	 */
	private boolean SetNumSpocClicks(byte spocClicks) {
		if (mNumSpocClicks != spocClicks) {
			mNumSpocClicks = spocClicks;
			return true;
		}
		return false;
	}

	/**
	 * Checks if a local cache value was marked as a cached value.
	 * This method is useful for reading from cache only changed
	 * values.
	 *
	 * @param bitShift describing the value to check
	 */
	private boolean IsCachedValue(TLocalCacheBitShift bitShift) {
		return IsFlagSet(bitShift,mCachedValuesFlags);
	}

	private static boolean IsFlagSet(TLocalCacheBitShift bitShift, int flags) {
		int flag = 1 << bitShift.ordinal();
		return (0 != (flags & flag));
	}

	@Override
	public String toString() {
		return mBssid.toString() + ",cat=" + mCategory + ",captive="
				+ mIsCaptive + ",login=" + mCaptiveLoginType + ",wispr="
				+ mIsWispr + ",verified=" + mInternetVerified + ",pay="
				+ mPayType + ",spoc=" + mNumSpocClicks + ",flags="
				+ mCachedValuesFlags + ",opnBypassStatus="+ mOpnBypassStatus
				+ ",time=" + mTimeStamp;
	}

	/********************************
	 * Private methods
	 ********************************/

	private static byte Boolean2Byte(boolean b) {
		return (byte)(b ? 1 : 0);
	}

	private static boolean Byte2Boolean(byte b) {
		return (0 != b);
	}

}
