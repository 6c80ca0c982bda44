/*
 * Holds one realm's saved auto-login flag and converts it to and from a two-field CSV record:
 * realm id, then "1" or "0". CreateFromStringValues starts from an instance with a null-string id
 * and lets FromCsvRecord overwrite both fields. ToCsvRecord writes the same order, so a written
 * record reads back unchanged.
 */
package com.bratenor.core.opn;

import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

// does: holds the user preferences of one OPN realm
public class WfOpnRealmUserPrefs implements WfOpnRealmUserPrefsItf
{
	/**
	 * Auto-login is encoded as "1" for true and "0" for false in the CSV record.
	 */
	private static final String VALUE_TRUE="1";
	private static final String VALUE_FALSE="0";
	private static final int USER_PREFS_COUNT=2;
	private static final int USER_PREFS_INDEX_REALM_ID=0;
	private static final int USER_PREFS_INDEX_AUTO_LOGIN=1;

	private String mRealmId;
	private boolean mAutoLogin;

	public static WfOpnRealmUserPrefs Create(String realmId)
	{
		WfOpnRealmUserPrefs prefs;
		
		prefs=new WfOpnRealmUserPrefs(realmId);
		return prefs;
	}

	public static WfOpnRealmUserPrefs CreateFromStringValues(ArrayList<String> values) throws WfException
	{
		WfOpnRealmUserPrefs prefs;
		
		prefs=WfOpnRealmUserPrefs.Create(WfStringUtils.NullString());
		prefs.FromCsvRecord(values);
		return prefs;
	}

	private WfOpnRealmUserPrefs(String realmId)
	{
		mRealmId=realmId;
	}

	private void FromCsvRecord(ArrayList<String> values) throws WfException
	{
		int i, count;
		String str;

		count=values.size();
		// Both fewer and more than two values are rejected.
		if(count!=USER_PREFS_COUNT)
			throw new WfException("Realm user prefs: expected "+USER_PREFS_COUNT+" values but only"+count+" supplied");
		for(i=0;i<USER_PREFS_COUNT;i++)
		{
			str=values.get(i);
			// Each index selects which field the value fills; the default case only fires if
			// USER_PREFS_COUNT grows without a matching case.
			switch(i)
			{
			case USER_PREFS_INDEX_REALM_ID:
				mRealmId=str;
				break;
			case USER_PREFS_INDEX_AUTO_LOGIN:
				// Only exact "0" or "1" is accepted; e.g. "true" throws.
				if(str.equals(VALUE_FALSE))
					mAutoLogin=false;
				else if(str.equals(VALUE_TRUE))
					mAutoLogin=true;
				else
					throw new WfException("Realm user prefs: unknown auto-login value: "+str);
				break;
			default:
				throw new WfException("Realm user prefs: missing handling of index "+i);
			}
		}
	}

	public ArrayList<String> ToCsvRecord()
	{
		ArrayList<String> values;
		
		values=new ArrayList<String>();
		
		values.add(mRealmId);
		values.add(mAutoLogin ? VALUE_TRUE : VALUE_FALSE);

		return values;
	}

	public String RealmId()
	{
		return mRealmId;
	}

	@Override
	public boolean AutoLogin()
	{
		return mAutoLogin;
	}

	public void SetAutoLogin(boolean isAutoLogin)
	{
		mAutoLogin=isAutoLogin;
		
	}
}
