package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one OPN, passed between processes as a Parcelable. Fields read from a Parcel are
 * restored by the inherited readFromParcel.
 */
public class WeFiOpnInfo extends WeFiParcelable implements Parcelable {

	/// <summary>
    /// The prople's realm.
    /// </summary>
    private String m_realmId;

	/// <summary>
    /// The display name.
    /// </summary>
    private String m_displayName;

	/// <summary>
    /// indicates whether this OPN accepts that terms of connected.
    /// </summary>
     private boolean m_isAcceptTerms;

	/// <summary>
    /// The WPA authentication type.
    /// </summary>
    private WeFiWpaAuthType m_wpaAuthType;

	/// <summary>
	/// Indicates whether this AP should auto connect.
	/// </summary>
	private boolean m_isAutoConnect;

	/// <summary>
	/// Gets a value indicating whether this AP is enabled to auto-login(WISPr) if such realm exists.
	/// </summary>
	private boolean m_isWisprAutoLogin;

	/// <summary>
	/// The prople's realm information.
	/// </summary>
    private WeFiOpnRealmInfo m_realmInfo = null;

	/// <summary>
	/// The default constructor.
    /// </summary>
	public WeFiOpnInfo() {
    }

    /// <summary>
    /// Constructor from the Parcelable.
    /// </summary>
    private WeFiOpnInfo(Parcel p) {
        // Private, so a Parcel becomes an instance only through CREATOR.
        readFromParcel(p);
    }

	/// <summary>
	/// Gets the opn realm.
	/// </summary>
	public String getRealmId() {
		return m_realmId;
	}

	/// <summary>
	/// Sets the opn realm.
	/// </summary>
	public void setRealmId(String realm) {
		m_realmId = realm;
	}

	/// <summary>
	/// Sets a value indicating whether this OPN accepts that terms of connected.
	/// </summary>
	public void setIsAcceptTerms(boolean isAcceptTerms) {
		m_isAcceptTerms = isAcceptTerms;
	}

	/// <summary>
	/// Gets a value indicating whether this OPN accepts that terms of connected.
	/// </summary>
	public boolean getIsAcceptTerms() {
		return m_isAcceptTerms;
	}

	/// <summary>
	/// Gets the WPA authentication type.
	/// </summary>
	public WeFiWpaAuthType getWpaAuthType() {
		// Null until set; there is no default auth type.
		return m_wpaAuthType;
	}

	/// <summary>
	/// Sets the WPA authentication type.
	/// </summary>
	public void setWpaAuthType(WeFiWpaAuthType authType) {
		m_wpaAuthType = authType;
	}

	/// <summary>
	/// Gets the display name.
	/// </summary>
	public String getDisplayName() {
		return m_displayName;
	}

	/// <summary>
	/// Sets the display name
	/// </summary>
	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	/// <summary>
	/// Gets a value indicating whether this AP is set to auto-connect.
	/// </summary>
	public boolean isAutoConnect() {
		return m_isAutoConnect;
	}

	/// <summary>
	/// Sets a value indicating whether this AP is set to auto-connect.
	/// </summary>
	public void setIsAutoConnect(boolean isAutoConnect) {
		m_isAutoConnect = isAutoConnect;
	}

	/// <summary>
	/// Gets a value indicating whether this AP is enabled to auto-login(WISPr) if such realm exists.
	/// </summary>
	public boolean isWisprAutoLogin() {
		return m_isWisprAutoLogin;
	}

	/// <summary>
	/// Sets a value indicating whether this profile is enabled to auto-login(WISPr) if such realm exists.
	/// </summary>
	public void setIsWisprAutoLogin(boolean isWisprAutoLogin) {
		m_isWisprAutoLogin = isWisprAutoLogin;
	}

	/// <summary>
	/// Gets the realm information.
	/// </summary>
	public WeFiOpnRealmInfo getRealmInfo() {
		// Null until setRealmInfo is called with a value.
		return m_realmInfo;
	}

	/// <summary>
	/// Sets the realm information.
	/// </summary>
	public void setRealmInfo(WeFiOpnRealmInfo realmInfo) {
		// Keeps the given object rather than a copy, so later changes to that object show through
		// here.
		m_realmInfo = realmInfo;
	}

	/// <summary>
	/// Useful when debugging.
	/// </summary>
	/// <returns>A string version of the object.</returns>
	public String toString() {

		// Realm info is left out; only the realm id appears.
		return "realm=" + m_realmId +
			" WPA Auth Type=" + m_wpaAuthType +
			" is accept terms=" + m_isAcceptTerms +
			" displayName=" + m_displayName +
			" AutoConnect=" + m_isAutoConnect +
			" wisprAutoLogin=" + m_isWisprAutoLogin;
	}

    /**
     * Android looks up this public static CREATOR field by name when unparcelling.
     */
    public static final Creator<WeFiOpnInfo> CREATOR = new Creator<WeFiOpnInfo>() {

		public WeFiOpnInfo createFromParcel(Parcel in) {
            return new WeFiOpnInfo(in);
        }

        public WeFiOpnInfo[] newArray(int size) {
            return new WeFiOpnInfo[size];
        }
    };
}
