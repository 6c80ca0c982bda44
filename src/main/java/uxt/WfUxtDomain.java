package uxt;

import com.bratenor.types.pkg.WfPackageItf;

import java.util.ArrayList;

/**
 * A domain (operator) of the hosting apps, with its hosted apps and installation tags.
 */
public class WfUxtDomain
{
	private final String mName;
	private final ArrayList<WfUxtHostedApp> mHostedApps = new ArrayList<WfUxtHostedApp>();
	private final ArrayList<String> mInstallationTags = new ArrayList<String>();

	public static WfUxtDomain Create(String name)
	{
		return new WfUxtDomain(name);
	}

	private WfUxtDomain(String name)
	{
		mName = name;
	}

	public void AddHostedApp(WfPackageItf pkg)
	{
		mHostedApps.add(WfUxtHostedApp.Create(pkg.PackageName(), pkg.ApplicationVersion(), pkg.WeFiEngineVersion()));
	}

	public void AddInstallationTag(String tag)
	{
		if (tag != null && !mInstallationTags.contains(tag))
			mInstallationTags.add(tag);
	}

	public ArrayList<WfUxtHostedApp> GetHostedApps()
	{
		return mHostedApps;
	}

	public ArrayList<String> GetInstallationTags()
	{
		return mInstallationTags;
	}

	public String GetName()
	{
		return mName;
	}
}
