/*
 * Describes the calling application by version name, numeric version and package name, with an
 * optional engine version string, and is passed across Parcels through the inherited version
 * fields. Identity rests on the package name alone: equals and hashCode both ignore the versions,
 * so two records of one package with different versions compare equal.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratenor.types.WfVersion;

//----------------------------------------------------------------------------------------------------------------
public class WeANDSFCallingAppInfo extends WeANDSFVersion implements Parcelable{

    public static final Creator<WeANDSFCallingAppInfo> CREATOR = new Creator<WeANDSFCallingAppInfo>() {
        @Override
        public WeANDSFCallingAppInfo createFromParcel(Parcel source) {
            return new WeANDSFCallingAppInfo(source);
        }

        @Override
        public WeANDSFCallingAppInfo[] newArray(int size) {
            return new WeANDSFCallingAppInfo[size];
        }
    };

    private String m_packageName;
    /**
     * Set only through setWefiEngineVersion; no constructor fills it, so it stays null until then.
     */
    private String m_wefiEngineVersion;

    private WeANDSFCallingAppInfo(){}

    public WeANDSFCallingAppInfo(String appVersion, long appVersionNumber, String packageName){
        super(appVersion, appVersionNumber);
        this.m_packageName = packageName;
    }

    /**
     * Converts a textual version number into the long the superclass needs through
     * WfVersion.Create(...).GetVersion().
     */
    private WeANDSFCallingAppInfo(String appVersion, String appVersionNumber, String packageName){
        super(appVersion, WfVersion.Create(appVersionNumber).GetVersion());
        this.m_packageName = packageName;
    }

    public String packageName() { return m_packageName;}

    public String getWefiEngineVersion() {
        return m_wefiEngineVersion;
    }

    public void setWefiEngineVersion(String wefiEngineVersion) {
        this.m_wefiEngineVersion = wefiEngineVersion;
    }

    private WeANDSFCallingAppInfo(Parcel in) {
        super(in);
    }

    /**
     * TextUtils.equals treats two null package names as equal, and an instance of a subclass
     * passes the isInstance check.
     */
    @Override
    public boolean equals(Object obj){
        if(!WeANDSFCallingAppInfo.class.isInstance(obj))
            return false;
        return TextUtils.equals(((WeANDSFCallingAppInfo)obj).packageName(), m_packageName);
    }

    /**
     * Reads m_packageName directly, so the package name must be non-null whenever the object is
     * hashed, for example as a map key.
     */
    @Override
    public int hashCode()
    {
        return m_packageName.hashCode();
    }

    @Override
    public String toString() {
        return "{ Version Name: " + m_name + ", Version number: " + m_versionNum + ", Package: " + this.m_packageName + ", Eng Ver: " + this.m_wefiEngineVersion + " }";
    }
}
//----------------------------------------------------------------------------------------------------------------
