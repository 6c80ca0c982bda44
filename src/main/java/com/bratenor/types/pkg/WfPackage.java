package com.bratenor.types.pkg;

import com.bratenor.lang.util.WfBox;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;

import java.util.ArrayList;

/**
 * Value of one package. Two packages are equal when their name, domain, installation tag and
 * server id are equal.
 */
public class WfPackage implements WfPackageItf
{
	private final String mPackageName;
	private final String mDomain;
	private final String mInstallationTag;
	private final String mServerId;
	private final String mConnectivityServerUrl;
	private final WfVersion mApplicationVersion;
	private final WfVersion mEngineVersion;
	private final WfVersion mCrossPlatformVersion;
	private final String mOtherInfo;
	private final ArrayList<WfBox<TFeature>> mFeatures;

	public static WfPackage Create(String packageName, String domain, String installationTag, String serverId,
			String connectivityServerUrl, WfVersion applicationVersion, WfVersion engineVersion,
			WfVersion crossPlatformVersion, String otherInfo, ArrayList<WfBox<TFeature>> features)
	{
		return new WfPackage(packageName, domain, installationTag, serverId, connectivityServerUrl,
				applicationVersion, engineVersion, crossPlatformVersion, otherInfo, features);
	}

	public String Name()					{ return mPackageName; }
	public String PackageName()				{ return mPackageName; }
	public String Domain()					{ return mDomain; }
	public String InstallationTag()			{ return mInstallationTag; }
	public String ServerId()				{ return mServerId; }
	public WfVersion ApplicationVersion()	{ return mApplicationVersion; }
	public WfVersion WeFiEngineVersion()	{ return mEngineVersion; }
	public WfVersion CrossPlatformVersion()	{ return mCrossPlatformVersion; }

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WfPackage))
			return false;
		WfPackage p = (WfPackage) o;
		return Same(mPackageName, p.mPackageName) && Same(mDomain, p.mDomain)
				&& Same(mInstallationTag, p.mInstallationTag) && Same(mServerId, p.mServerId);
	}

	@Override
	public int hashCode()
	{
		return mPackageName == null ? 0 : mPackageName.hashCode();
	}

	@Override
	public String toString()
	{
		return "{pkg=" + mPackageName + ", domain=" + mDomain + ", tag=" + mInstallationTag + ", serverId=" + mServerId
				+ ", url=" + mConnectivityServerUrl + ", app=" + mApplicationVersion + ", engine=" + mEngineVersion
				+ ", cp=" + mCrossPlatformVersion + (mOtherInfo == null ? "" : ", other=" + mOtherInfo)
				+ ", features=" + (mFeatures == null ? 0 : mFeatures.size()) + "}";
	}

	private static boolean Same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private WfPackage(String packageName, String domain, String installationTag, String serverId,
			String connectivityServerUrl, WfVersion applicationVersion, WfVersion engineVersion,
			WfVersion crossPlatformVersion, String otherInfo, ArrayList<WfBox<TFeature>> features)
	{
		mPackageName = packageName;
		mDomain = domain;
		mInstallationTag = installationTag;
		mServerId = serverId;
		mConnectivityServerUrl = connectivityServerUrl;
		mApplicationVersion = applicationVersion;
		mEngineVersion = engineVersion;
		mCrossPlatformVersion = crossPlatformVersion;
		mOtherInfo = otherInfo;
		mFeatures = features;
	}
}
