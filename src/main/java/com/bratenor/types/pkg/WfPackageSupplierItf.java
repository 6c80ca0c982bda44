package com.bratenor.types.pkg;

import java.util.ArrayList;

public interface WfPackageSupplierItf
{
	// the package of the running engine
	WfPackageItf GetCurrentPackage();
	// every package to report: the current one and those of the SDK clients
	ArrayList<WfPackageItf> GetPackages();
}
