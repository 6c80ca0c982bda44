/*
 * Holds the settings of one network operator entry and converts it to and from a fixed-size,
 * big-endian byte record. Strings live in a shared WfStringMapItf and appear in the record only as
 * int32 indexes. Records come either from CreateFromData, which first validates the canonical name
 * with WfCanonicalName, or from Deserialize, which fills an empty instance from a buffer and the
 * same string map used to write it. Serialize and GetSerializationSize share the static
 * mStaticRecordSize: the first successful write fixes the record length, and later writes must
 * produce that same length. Identity for equals and hashCode is the lowercased, trimmed canonical
 * name alone.
 */
package cache.opn;

import cache.util.WfMemoryStringMap;
import cache.util.WfStringMapItf;

import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

public class WfOpnRecord
{
	/**
	 * Index written for the other-realms list when it is empty; on reading, this value yields
	 * WfStringUtils.NullString() instead of a string-map lookup.
	 */
	private static final int	EMPTY_STRING_INDEX = -1;
	/**
	 * 0xffff is 65535, the largest value the two-byte realm index field can hold.
	 */
	public static final	 int		MAX_AND_NULL_REALM_INDEX = 0x0000ffff;		

	private int									mRealmIndex;
	private	String							mCanonicalName;
	private String							mHomeCarriers;
	private int									mNetworkId;
	private String							mOpnDisplayName;
	private int									mSerialNumber;
	private boolean							mIsAutoConnect;
	private boolean							mAllowAutoSignIn;
	private boolean							mAcceptTermsRequired;
	/**
	 * These defaults matter only for instances from the private default constructor, and
	 * DoDeserialize overwrites them.
	 */
	private TOpnOperatorType		mOperatorType	= TOpnOperatorType.OPN_OPERATOR;
	private TAutoSignInProtocol	mAutoSignInProtocol = TAutoSignInProtocol.SIP_WISPR;
	private TWpaAuthType				mWpaAuthType	= TWpaAuthType.WAT_DONT_CONNECT;
	private TWpaAuthType				mWpaFallback	= TWpaAuthType.WAT_DONT_CONNECT;
	private float								mOpex;
	private float								mCapex;
	
	/**
	 * AddOtherAcceptedRealm keeps this sorted ascending, with no duplicates and without
	 * mRealmIndex; deserialization appends parsed values directly instead.
	 */
	private ArrayList<Integer>	mOtherAcceptedRealmIndexes;
	
	// This factory constructor does not take serial ID, way how to get it only during deserialization
	public static WfOpnRecord	CreateFromData(
		String canonicalName, 
		int networkId,
		TAutoSignInProtocol autoSignInProtocol, 
		boolean allowAutoSignIn,
		String opnDisplayName, 
		TOpnOperatorType operatorType, 
		int realmIndex,
		boolean isAutoConnect, 
		TWpaAuthType wpaAuthType,
		TWpaAuthType wpaFallback, 
		boolean acceptTermsRequired, 
		float opex,
		float capex, 
		String homeCarriers
		)
	{		
		// 
		// We construct an instance through the WfCanonicalName.CreateInterface() method 
		// just to check that the canonical name received here is valid
		WfCanonicalNameItf canName		= WfCanonicalName.CreateInterface(canonicalName);
		// Any error text from the parsed name aborts creation with an IllegalArgumentException
		// carrying that text; the record keeps the raw string, which the constructor then
		// normalizes.
		String	error	= canName.GetError();
		if (error != null)
		{			
			throw new IllegalArgumentException(error);
		}
		
		return new WfOpnRecord(canonicalName, networkId, autoSignInProtocol, allowAutoSignIn, opnDisplayName, operatorType, 
			realmIndex, isAutoConnect, wpaAuthType, wpaFallback, acceptTermsRequired, opex, capex, homeCarriers);
	}
	public WfOpnRecord Clone()
	{
		// Going through CreateFromData re-validates the canonical name. The realm list is copied
		// value by value so the clone gets its own list, and the serial number, which the factory
		// resets to -1, is copied last.
		WfOpnRecord	rec	= WfOpnRecord.CreateFromData(mCanonicalName,mNetworkId,mAutoSignInProtocol,mAllowAutoSignIn,mOpnDisplayName,
			mOperatorType,mRealmIndex,mIsAutoConnect,mWpaAuthType,mWpaFallback,mAcceptTermsRequired,mOpex,mCapex,mHomeCarriers);
		ArrayList<Integer>	realms	= GetOtherAcceptedRealmIndexes();
		int	num	= realms==null?0:realms.size();
		for (int ii=0;ii<num;++ii)
			rec.AddOtherAcceptedRealm(realms.get(ii));
		rec.SetSerialNumber(GetSerialNumber());
		return rec;
	}
	private WfOpnRecord
	(
		String canonicalName, 
		int networkId,
		TAutoSignInProtocol autoSignInProtocol, 
		boolean allowAutoSignIn,
		String opnDisplayName, 
		TOpnOperatorType operatorType, 
		int realmIndex,
		boolean isAutoConnect, 
		TWpaAuthType wpaAuthType,
		TWpaAuthType wpaFallback, 
		boolean acceptTermsRequired, 
		float opex,
		float capex, 
		String homeCarriers
	)
	{
		//Currently all canonical names are stored with lower case
		mSerialNumber		= -1;
		// Lowercased, then trimmed; a null display name or home carriers value becomes an empty
		// string through SafeTrimmed.
		mCanonicalName		= SafeTrimmed(canonicalName.toLowerCase());
		
		mNetworkId = networkId;
		mAutoSignInProtocol = autoSignInProtocol;
		mAllowAutoSignIn = allowAutoSignIn;
		mOpnDisplayName = SafeTrimmed(opnDisplayName);
		mOperatorType = operatorType;
		mRealmIndex = realmIndex;
		mIsAutoConnect = isAutoConnect;
		mWpaAuthType = wpaAuthType;
		mWpaFallback = wpaFallback;
		mAcceptTermsRequired = acceptTermsRequired;
		mOpex = opex;
		mCapex = capex;
		mHomeCarriers = SafeTrimmed(homeCarriers);
		mOtherAcceptedRealmIndexes	= new ArrayList<Integer>();
	}
	private static WfOpnRecord	CreateDefault()
	{
		// Only Deserialize uses this bare instance, and DoDeserialize then sets each serialized
		// field.
		return new WfOpnRecord();
	}
	private WfOpnRecord()
	{
		mOtherAcceptedRealmIndexes	= new ArrayList<Integer>();
	}
	private void	SetSerialNumber(int ser)
	{
		// Private, so a serial number other than -1 comes only from Clone or from the serialInt
		// given to Deserialize.
		mSerialNumber	= ser;
	}
	public int GetSerialNumber() 
	{ 
		return mSerialNumber;
	}
	public String		GetCanonicalName() { return mCanonicalName; }
	
	public int GetNetworkId()
	{
		return mNetworkId;
	}
	public TAutoSignInProtocol  GetAutoSignInProtocol()
	{
		return mAutoSignInProtocol;
	}
	public boolean AutoSignInAllowed()
	{
		return mAllowAutoSignIn;
	}
	public String GetOpnDisplayName()
	{
		return mOpnDisplayName;
	}
	public TOpnOperatorType GetOperatorType()
	{
		return mOperatorType;
	}
	public int GetRealmIndex()
	{
		return mRealmIndex;
	}

	/** Shifts the realm index by the given offset. 
	 */
	public void	OffsetRealmIndex(int val)
	{
		// The other accepted realm indexes are not shifted with it, and the serialized form keeps
		// only the low 16 bits of the result.
		mRealmIndex	+= val;
	}

	public boolean GetIsAutoConnect()
	{
		return mIsAutoConnect;
	}
	public TWpaAuthType GetWpaAuthType()
	{
		return mWpaAuthType;
	}
	public TWpaAuthType GetWpaFallback()
	{
		return mWpaFallback;
	}
	public boolean GetAcceptTermsRequired()
	{
		return mAcceptTermsRequired;
	}

	public float GetOpex()
	{
		return mOpex;
	}

	public float GetCapex()
	{
		return mCapex;
	}

	private String GetHomeCarriers()
	{
		return mHomeCarriers;
	}
	public ArrayList<Integer> GetOtherAcceptedRealmIndexes()
	{
		return mOtherAcceptedRealmIndexes;
	}
	public void	AddOtherAcceptedRealm(Integer val)
	{
		// A linear scan inserts in ascending order, ignoring values equal to the primary realm
		// index or already present. Example: with list [2,5], adding 4 stops at 5 and inserts at
		// position 1, giving [2,4,5]; adding 7 passes every element and is appended at the last
		// position. A null argument throws NullPointerException at intValue.
		if (val.intValue()==mRealmIndex)
			return;
		int	value	= val;
		int	size	= mOtherAcceptedRealmIndexes.size();
		if (size==0)
			mOtherAcceptedRealmIndexes.add(val);
		else
		{
			for (int ii=0;ii<size;ii++)
			{
				int	curr	= mOtherAcceptedRealmIndexes.get(ii);
				if (value==curr)
					return;
				if (value<curr)
				{
					mOtherAcceptedRealmIndexes.add(ii,val);
					return;
				}
				else
				{
					// Reached only when val is larger than every element, so appending keeps the
					// order.
					if (ii==(size-1))
						mOtherAcceptedRealmIndexes.add(val);
				}
			}
		}
	}

	/** Check if NNA can try WPA2 if it failed to connect with EAP_SIM */

	public boolean IsWpa2fallback(boolean mode, String mcc_mnc)
	{
		// Fallback is possible only for EAP-SIM with a fallback type other than WAT_DONT_CONNECT.
		// With mode false that is enough. Otherwise an empty mcc_mnc allows it, empty home
		// carriers forbid it, and the result is true when mcc_mnc is not a substring of the home
		// list. Example: home "310260,310410" with "310410" gives false, with "23415" gives true;
		// a partial code such as "3104" also counts as a match.
		if ((GetWpaAuthType() == TWpaAuthType.WAT_EAP_SIM) &&
			(GetWpaFallback() !=  TWpaAuthType.WAT_DONT_CONNECT))
		{
			if (mode == false)
				return true;
			String	homeMcc_mnc = GetHomeCarriers();
			if (mcc_mnc == null || mcc_mnc.length() == 0)
				return true;
			if (homeMcc_mnc == null || homeMcc_mnc.length() == 0)
				return false;
			return !homeMcc_mnc.contains(mcc_mnc);
		}
		return false;

	}

	@Override
	public int hashCode()
	{
		// Uses only the canonical name, matching equals, so records that differ in any other field
		// still hash and compare as equal.
		return mCanonicalName.hashCode();
	}
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof WfOpnRecord))
			return false;
		WfOpnRecord	that = (WfOpnRecord)other;
		return this.mCanonicalName.equals(that.mCanonicalName);
	}
	public int Serialize(byte[] arr, int offset, int bufLen, WfStringMapItf strMap)throws Exception
	{
		
		// The size check runs only once a size is known; on the first call the record is written,
		// and its length becomes the shared size for all instances.
		if (mStaticRecordSize > 0 && bufLen < mStaticRecordSize)
			throw new Exception("WfOpnRecord: Serialization buffer too small");
		int size = DoSerialize(arr, offset, bufLen, strMap);
		if (mStaticRecordSize <= 0)
			mStaticRecordSize = size;
		else
		{
			if (size != mStaticRecordSize)
				throw new Exception("WfOpnRecord: Internal error, different records have different sizes");
		}
		return mStaticRecordSize;
	}
	// Returns the number of bytes written
	private int DoSerialize(byte[] arr,	int offset,	int bufLen,
		WfStringMapItf	strMap
		)
		throws Exception
	{
		// Layout by byte offset: 0 canonical-name index, 4 realm index (2 bytes), 6 display-name
		// index, 10 restricted operator type, 11 network id, 15 restricted sign-in protocol, 16
		// allowAutoSignIn, 17 isAutoConnect, 18 restricted WPA type, 19 acceptTermsRequired, 20
		// opex, 24 capex, 28 realm-list index, 32 to 35 full operator, sign-in, WPA and fallback
		// codes, 36 home-carriers index; 40 bytes in all.
		int start = offset;
		int mcno = strMap.AddString(mCanonicalName);
		int dspn = strMap.AddString(mOpnDisplayName);

		offset += SerializeInt32(arr, offset, mcno);
		// Only the low 16 bits are written; for example, realm index 300 becomes bytes 0x01 0x2C.
		offset += SerializeInt16(arr, offset, mRealmIndex);
		
		offset += SerializeInt32(arr, offset,dspn);

		// This byte and those at offsets 15 and 18 hold a code only from a fixed subset of each
		// type, with a default otherwise; the exact codes follow at offsets 32 to 34.
		arr[offset++] = BackwardCompatibilityOperatorType();
		offset += SerializeInt32(arr, offset,mNetworkId);
		
		arr[offset++] = BackwardCompatibilityAutoSignInProtocol();
		arr[offset++] = (byte)(mAllowAutoSignIn ? 1 : 0);
		arr[offset++] = (byte)(mIsAutoConnect ? 1 : 0);
		arr[offset++] = BackwardCompatibilityWpaAuthType();
		arr[offset++] = (byte)(mAcceptTermsRequired ? 1 : 0);
		offset += SerializeFloat(arr, offset,mOpex);
		offset += SerializeFloat(arr, offset,mCapex);
		// Yields -1 without touching the string map when there are no other realms.
		int	otNo	= RealmsListStringIndex(strMap);
		offset += SerializeInt32(arr, offset,otNo);
		//
		arr[offset++] = SerializeOperatorType();
		arr[offset++] = SerializeAutoSignInProtocol();
		arr[offset++] = SerializeWpaAuthType();
		arr[offset++] = SerializeWpaFallback();
		//
		int	hcNo	= strMap.AddString(mHomeCarriers);
		offset += SerializeInt32(arr, offset,hcNo);
		return offset - start;
	}
	private byte BackwardCompatibilityOperatorType()
	{
		// Types outside the listed cases are written as 0.
		switch (mOperatorType)
		{
		case OPN_OPERATOR:
		case OPN_CORPORATE:
		case OPN_NATIONAL_ROAMING:
		case OPN_INTERNATIONAL_ROAMING:
		case OPN_PARTNER:
		case OPN_COMPETITOR:
		case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
			return this.SerializeOperatorType();
		default:
			return 0;
		}		
	}
	private byte SerializeOperatorType()
	{
		return (byte)mOperatorType.FromEnumToInt();
	}
	private byte BackwardCompatibilityWpaAuthType()
	{
		// Only WAT_DONT_CONNECT and WAT_PEAPv0_EAP_MSCHAPv2 pass through; every other type is
		// written as the WAT_DONT_CONNECT code.
		switch (mWpaAuthType)
		{
		default:
			return (byte) TWpaAuthType.WAT_DONT_CONNECT.FromEnumToInt();
		case WAT_DONT_CONNECT:
		case WAT_PEAPv0_EAP_MSCHAPv2:
			return this.SerializeWpaAuthType();
		}
	}
	private byte SerializeWpaAuthType()
	{
		return (byte)mWpaAuthType.FromEnumToInt();
	}
	private byte SerializeWpaFallback()
	{
		return (byte)mWpaFallback.FromEnumToInt();
	}
	private byte BackwardCompatibilityAutoSignInProtocol()
	{
		// Protocols other than SIP_WISPR and SIP_NNU are written as the SIP_WISPR code.
		switch (mAutoSignInProtocol)
		{
		case SIP_WISPR:
		case SIP_NNU:
			return this.SerializeAutoSignInProtocol();
		default:
			return (byte) TAutoSignInProtocol.SIP_WISPR.FromEnumToInt();
		}
	}
	private byte SerializeAutoSignInProtocol()
	{
		return (byte)mAutoSignInProtocol.FromEnumToInt();
	}
	/**
	 * connect a java list of integers, using ASCII comma between them
	 * and then add the string into string map and frm that producing integer index into string map
	 * @param strMap	string map
	 * @return		index into string map of this string encoded real list
	 * @throws Exception 
	 */
	private int RealmsListStringIndex(WfStringMapItf strMap) throws Exception
	{
		final int	indToAppend	= -1;// indToAppend encoded as int32
		int	outputStringMapIndex	= indToAppend;
		
		StringBuilder	str	= null;
		
		// Joins the list with commas and no spaces, so [2,4,5] becomes "2,4,5"; the empty first
		// delimiter keeps a comma off the front.
		int size = mOtherAcceptedRealmIndexes.size();
		if (size > 0)
		{
			final String delimiter = "";
			String delim = delimiter;
			final String delimToInsert = ",";
			str = new StringBuilder(delimiter);
			
			for (int i = 0; i < size; i++)
			{
				Integer aRealmIndexInOrdersList = mOtherAcceptedRealmIndexes.get(i);
				str.append(delim);
				delim = delimToInsert;
				str.append(aRealmIndexInOrdersList.toString());
				
			}
			outputStringMapIndex	= strMap.AddString(str.toString());
		}
		return outputStringMapIndex;
	}
	private static int SerializeInt16(byte[] arr, int offset, int val)
	{
		arr[offset++]	= (byte)((val & 0xff00)>>>8);
		arr[offset++]	= (byte) (val & 0xff);
		return 2;
	}
	private static int SerializeInt32(byte[] arr, int offset, int val)
	{
		// Big-endian with unsigned shifts: 300 becomes 00 00 01 2C, and -1 becomes FF FF FF FF.
		arr[offset++]	= (byte)((val & 0xff000000)>>>24);
		arr[offset++]	= (byte)((val & 0x00ff0000)>>>16);
		arr[offset++]	= (byte)((val & 0x0000ff00)>>>8);
		arr[offset++]	= (byte) (val & 0x000000ff);
		return 4;
	}
	private static int SerializeFloat(byte[] arr, int offset, float val)
	{
		// Stores the raw IEEE 754 bits, so any non-NaN value reads back exactly.
		int	v	= Float.floatToIntBits(val);
		return SerializeInt32(arr, offset, v);
	}
	public static WfOpnRecord	Deserialize(int serialInt, byte[] arr, int offset, int bufLen, WfStringMapItf strMap)  
		throws Exception
	{
		// The instance reaches the caller only if DoDeserialize finishes without throwing.
		WfOpnRecord	opn	= CreateDefault();
		opn.DoDeserialize(serialInt, arr, offset, bufLen, strMap);
		return opn;
	}
	private void DoDeserialize(int serialInt, byte[] arr, int offset, 
		int bufLen,
		WfStringMapItf strMap
		)  throws Exception
	{
		
		mSerialNumber	= serialInt;

		// serialInt is taken as given rather than read from arr, and the canonical name is used as
		// stored in the map, without lowercasing again.
		mCanonicalName	= DseerializeMappedString(arr, offset, strMap);
		offset	+= 4;// skip over it

		mRealmIndex	= DeserializeInt16(arr, offset);
		offset	+= 2;;

		mOpnDisplayName = DseerializeMappedString(arr, offset, strMap);
		offset	+= 4;// skip over it
		
		// Offsets 10, 15 and 18 hold the restricted codes; the full codes at 32 to 35 are read
		// instead.
		offset++;		//skip operator type
		
		mNetworkId			= DeserializeInt32(arr, offset);
		offset	+= 4;
		
		
		offset++;		// skip auotoSignIn
		
		mAllowAutoSignIn =  (arr[offset++] != 0) ? true : false;
		mIsAutoConnect =  (arr[offset++] != 0) ? true : false;
		offset++;		// skip auth type
		mAcceptTermsRequired =  (arr[offset++] != 0) ? true : false;
		mOpex = DeserializeFloat(arr, offset);
		offset += 4;
		mCapex =  DeserializeFloat(arr, offset);
		offset += 4;
		// Parsed values are appended without the sort, duplicate and primary-realm checks of
		// AddOtherAcceptedRealm.
		DeserializeOtherAcceptedRealms(arr, offset, strMap);
		offset += 4;
		mOperatorType	= DeserializeOperatorType(arr, offset);
		offset++;
		mAutoSignInProtocol	= DeserializeAutoSignInProtocol(arr, offset);
		offset++;
		mWpaAuthType	= DeserializeWpaAuthType(arr, offset);
		offset++;
		mWpaFallback	= DeserializeWpaFallback(arr, offset);
		offset++;
		// Unlike the realm list, a missing home-carriers string makes GetMappedStringByIndex
		// throw.
		mHomeCarriers	= DseerializeMappedString(arr, offset, strMap);
	}
	private void DeserializeOtherAcceptedRealms(byte[] arr, int offset, WfStringMapItf strMap)  throws Exception
	{
		String	realmsStr	= DerializeOptionallyNullMappedString(arr, offset, strMap);
		IntegerArrayFromIntegerListString(mOtherAcceptedRealmIndexes, realmsStr);
	}
	private TOpnOperatorType DeserializeOperatorType(byte[] arr, int offset) 
		throws WfOpnNotSupported
	{
		try
		{
			// FromIntToEnum receives the signed byte; an unknown code raises WfException, which is
			// rethrown as WfOpnNotSupported naming the type.
			return TOpnOperatorType.FromIntToEnum(arr[offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported("TOpnOperatorType", e.getMessage());
		}
	}
	private TAutoSignInProtocol DeserializeAutoSignInProtocol(byte[] arr, int offset) 
		throws WfOpnNotSupported
	{
		try
		{
			return TAutoSignInProtocol.FromIntToEnum(arr[offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported("TAutoSignInProtocol", e.getMessage());
		}
	}
	private TWpaAuthType DeserializeWpaAuthType(byte[] arr, int offset) 
		throws WfOpnNotSupported
	{
		try
		{
			return TWpaAuthType.FromIntToEnum(arr[offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported("TWpaAuthType", e.getMessage());
		}
	}

	private TWpaAuthType DeserializeWpaFallback(byte[] arr, int offset) 
		throws WfOpnNotSupported
	{
		try
		{
			return TWpaAuthType.FromIntToEnum(arr[offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported("TWpaFallback", e.getMessage());
		}
	}
	/**
	 * convert a comma separated ascii string of decimal numbers to a 
	 * java list of integers, each corresponding to one of the encoded integer
	 *  Start and end tokens e.g., '{}' cannot be parsed
	 * @param result	list of integers filled, not necessarily empty
	 * @param refString	string read from string map
	 */
	private static void	IntegerArrayFromIntegerListString(ArrayList<Integer> result, String refString)
	{		
		// Adds to result without clearing it. Example: "2, 4,5" yields 2, 4 and 5, each token
		// trimmed. A trailing comma just ends the loop, but an empty token, as in "2,,5", makes
		// parseInt throw NumberFormatException.
		if (refString==null || refString.length()==0)
			return;
		int		pos, posFirst;
		pos=0;
		
		int	len	= refString.length();
		//
		while (true)
		{
			posFirst				= pos;
			pos 						= refString.indexOf(',', posFirst);
			if (pos==-1)
				pos	= len;
			String	intStr	= refString.substring(posFirst, pos);
			intStr = intStr.trim();
			int	value = Integer.parseInt(intStr);
			
			result.add(value);
			++pos;// go beyond comma
			if (pos>=len)
				break;
		}
	}
	//
	private String	GetMappedStringByIndex(int ind, WfStringMapItf strMap) throws Exception
	{
		// A null lookup becomes an exception naming the index, so every string read through here
		// is non-null.
		String	s	= strMap.GetStringByIndex(ind);
		if (s==null)
			throw new Exception("Failed to find string at index " + ind + " in string map");
		return s;
	}
	/** From serialized string map index read string from pass in 
	 *  string map
	 */
	private String		DseerializeMappedString(byte[] arr, int offset, WfStringMapItf strMap) throws Exception
	{
		int		ind	= DeserializeInt32(arr, offset);
		return GetMappedStringByIndex(ind, strMap);
	}
	private String		DerializeOptionallyNullMappedString(byte[] arr, int offset, WfStringMapItf strMap) throws Exception
	{
		int		ind	= DeserializeInt32(arr, offset);
		String	canonicName	= null;
		// -1 is the marker written for an empty realm list and is not looked up.
		if (ind == EMPTY_STRING_INDEX)
			canonicName = WfStringUtils.NullString();
		else
			canonicName = GetMappedStringByIndex(ind, strMap);
		return canonicName;
	}
	private int DeserializeInt16(byte[] arr, int offset)
	{
		// Masking with 0xFF stops sign extension: byte 0x80 would otherwise become -128 and fill
		// the upper bits. The result ranges from 0 to 65535.
		int	w = (((int)arr[offset++]) & 0xFF) << 8;
		w |= (((int)arr[offset++]) & 0xff);
		return w;
	}
	private int	DeserializeInt32(byte[] arr, int offset)
	{
		int	w = (((int)arr[offset++]) & 0xFF) << 24;
		w |= (((int)arr[offset++]) & 0xFF) << 16;
		w |= (((int)arr[offset++]) & 0xFF) << 8;
		w |= (((int)arr[offset++]) & 0xFF);
		return w;
	}
	private float	DeserializeFloat(byte[] arr, int offset)
	{
		float	f	= Float.intBitsToFloat(DeserializeInt32(arr, offset));
		return f;
	}
	/**
	 * Shared by every instance: -1 means not yet known, 0 means the dummy record could not be
	 * serialized, and a positive value is the fixed record length.
	 */
	private static int mStaticRecordSize = -1;
	public static int GetSerializationSize()
	{
		ComputeSerializationSize();
		return mStaticRecordSize;
	}
	private static void ComputeSerializationSize()
	{
		// Runs once: after this, any value of 0 or more is returned as is, so a failed attempt is
		// not retried.
		if (mStaticRecordSize >= 0)
			return;
		// Setting 0 first lets Serialize skip its size check and store the dummy's length.
		mStaticRecordSize = 0;
		WfOpnRecord opn = WfOpnRecord.CreateFromData(
			"/WLAN/dummy/*/*",
			0/*networkId*/,
			TAutoSignInProtocol.SIP_WISPR/*autoSignInProtocol*/,
			true /*allowAutoSignIn*/,
			"", /* opnDisplayName */
			TOpnOperatorType.OPN_COMPETITOR/*operatorType*/,
			0 /*realmIndex*/,
			true/* isAutoConnect*/,
			TWpaAuthType.WAT_DONT_CONNECT/* wpaAuthType*/,
			TWpaAuthType.WAT_DONT_CONNECT/* wpaFallback*/,
			false /*acceptTermsRequired*/,
			0.0f /*opex*/,
			0.0f /*capex*/, 
			"" /*homeCarries*/);
		// 512 bytes exceeds the 40 a record uses, and the dummy strings go to a fresh in-memory
		// map rather than a shared one.
		byte[] arr = new byte[512];
		try
		{
			opn.Serialize(arr, 0, arr.length, WfMemoryStringMap.Create(16));
		}
		catch (Exception e)
		{
			// record size stays 0 if the dummy record cannot be serialized
		}
		
	}
	private static String	SafeTrimmed(String s)
	{
		// Null becomes the empty string, so strings set through the constructor are never null.
		if (s==null)
			return "";
		return s.trim();
	}
}
