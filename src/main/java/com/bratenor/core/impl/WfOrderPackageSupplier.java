package com.bratenor.core.impl;

import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;

import java.util.ArrayList;

/**
 * Wraps the engine's package supplier so that the core's threads ask it one at a time, and
 * keeps the last package it gave for when it has none.
 */
public class WfOrderPackageSupplier implements WfPackageSupplierItf
{
	private final WfPackageSupplierItf mSupplier;
	private WfPackageItf mLast;

	private WfOrderPackageSupplier(WfPackageSupplierItf supplier)
	{
		mSupplier = supplier;
	}

	public static WfPackageSupplierItf Create(WfPackageSupplierItf supplier)
	{
		return new WfOrderPackageSupplier(supplier);
	}

	@Override
	public synchronized WfPackageItf GetCurrentPackage()
	{
		WfPackageItf current = mSupplier.GetCurrentPackage();
		if (current != null)
			mLast = current;
		return mLast;
	}

	@Override
	public synchronized ArrayList<WfPackageItf> GetPackages()
	{
		ArrayList<WfPackageItf> packages = mSupplier.GetPackages();
		return (packages == null) ? new ArrayList<WfPackageItf>() : packages;
	}
}
