package com.bratenor.types.pkg;

import com.bratenor.types.WfVersion;

/**
 * One app package using the engine, as reported to the server.
 */
public interface WfPackageItf
{
	// the package name
	String Name();
	// same as Name()
	String PackageName();
	String Domain();
	String InstallationTag();
	String ServerId();
	WfVersion ApplicationVersion();
	WfVersion WeFiEngineVersion();
	WfVersion CrossPlatformVersion();
}
