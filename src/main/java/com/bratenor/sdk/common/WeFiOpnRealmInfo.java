package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

 /**
  * Details of one OPN realm, including user name and password. Its natural order uses the display
  * name only.
  */
 public class WeFiOpnRealmInfo extends WeFiParcelable implements Comparable<WeFiOpnRealmInfo>, Parcelable {

	/// <summary>
    /// The prople's realm.
    /// </summary>
    private String m_realmId;

	/// <summary>
    /// The realm display name.
    /// </summary>
    private String m_realmDisplayName;

	/// <summary>
	/// Username associated with the realm.
	/// </summary>
	private String m_userName;

	/// <summary>
	/// The password associated with the <see cref="UserName"/>.
	/// </summary>
	private String m_password;

	/// <summary>
	/// Gets a value indicating whether this profile is related to has credentials.
	/// </summary>
	private boolean m_hasCredentials;

	/// <summary>
	/// Gets a value indicating whether this profile is related to credential-realm and the user has used correct
	/// credentials before.
	/// </summary>
	private boolean m_hasCorrectCredentials;

	/// <summary>
	/// Gets a value indicating whether this profile is enabled to auto-login(WISPr) if such realm exists.
	/// </summary>
	private boolean m_autoLogin;

	/// <summary>
	/// The type of the realm.
	/// </summary>
	private WeFiOpnRealmType m_realmType;

	/// <summary>
	/// The default constructor.
	/// </summary>
    public WeFiOpnRealmInfo() {
    }

    /// <summary>
    /// Constructor from the Parcelable.
    /// </summary>
    private WeFiOpnRealmInfo(Parcel p) {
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
	/// The realm display name.
	/// </summary>
	public String getRealmDisplayName() {
		return m_realmDisplayName;
	}

	/// <summary>
	/// The realm display name.
	/// </summary>
	public void setRealmDisplayName(String realmDisplayName) {
		m_realmDisplayName = realmDisplayName;
	}

  	/// <summary>
	/// Gets the username associated with the realm.
	/// </summary>
	public String getUserName() {
		return m_userName;
	}

	/// <summary>
	/// Sets the username associated with the realm.
	/// </summary>
	public void setUserName(String userName) {
		m_userName = userName;
	}

	/// <summary>
	/// Gets the password associated with the realm.
	/// </summary>
	public String getPassword() {
		return  m_password;
	}

	/// <summary>
	/// Sets the password associated with the realm.
	/// </summary>
	public void setPassword(String password) {
		// Stored as given; null is accepted.
		m_password = password;
	}

	/// <summary>
	/// Gets a value indicating whether this realm is related to has credentials.
	/// </summary>
	public boolean hasCredentials() {
		return m_hasCredentials;
	}

	/// <summary>
	/// Sets a value indicating whether this realm is related to has credentials.
	/// </summary>
	public void setHasCredentials(boolean hasCredentials) {

		m_hasCredentials = hasCredentials;
	}

	/// <summary>
	/// Gets a value indicating whether this realm has correct credentials (was successfully logged in before with correct credentials).
	/// </summary>
	public boolean hasCorrectCredentials() {
		return m_hasCorrectCredentials;
	}

	/// <summary>
	/// Sets a value indicating whether this realm is related to has correct credentials (was successfully logged in before with correct credentials)
	/// </summary>
	public void setHasCorrectCredentials(boolean hasCorrectCredentials) {
		m_hasCorrectCredentials = hasCorrectCredentials;
	}

	/// <summary>
	/// Gets a value indicating whether this realm is set to auto-connect(WISPr).
	/// </summary>
	public boolean autoLogin () {
		return m_autoLogin;
	}

	/// <summary>
	/// Sets a value indicating whether this realm is set to auto-connect(WISPr).
	/// </summary>
	public void setAutoLogin(boolean autoLogin) {
		m_autoLogin = autoLogin;
	}

	/// <summary>
	/// Gets a value indicating what type of realm is it (<see cref="WeFiOpnRealmType"/> for details).
	/// </summary>
	public WeFiOpnRealmType getRealmType() {
		// Null until set; nothing here defaults it to UNKNOWN.
		return m_realmType;
	}

	/// <summary>
	/// Sets a value indicating what type of realm is it.
	/// </summary>
	public void setRealmType(WeFiOpnRealmType realmType) {
		m_realmType = realmType;
	}

	/// <summary>
	/// Useful when debugging.
	/// </summary>
	/// <returns>A string version of the object.</returns>
	public String toString() {

		// User name, password and the correct-credentials flag are left out of this string.
		return "realm=" + m_realmId +
			" realmDisplayName=" + m_realmDisplayName +
			" Type=" + m_realmType +
			" has Credentials=" + m_hasCredentials +
			" Auto Login=" + m_autoLogin;
	}


	/**
	 * Compares display names with String.compareTo, which is case-sensitive, so "Zeta" sorts
	 * before "alpha". Throws NullPointerException if other, or either display name, is null. Two
	 * realms sharing a display name compare as 0, so a sorted set keeps only one of them.
	 */
	public int compareTo(WeFiOpnRealmInfo other) {
		String otherDisplayOnly = other.getRealmDisplayName();
		return this.m_realmDisplayName.compareTo(otherDisplayOnly);
	}

    /**
     * Android looks up this public static CREATOR field by name when unparcelling.
     */
    public static final Creator<WeFiOpnRealmInfo> CREATOR = new Creator<WeFiOpnRealmInfo>() {

		public WeFiOpnRealmInfo createFromParcel(Parcel in) {
            return new WeFiOpnRealmInfo(in);
        }

        public WeFiOpnRealmInfo[] newArray(int size) {
            return new WeFiOpnRealmInfo[size];
        }
    };
}
