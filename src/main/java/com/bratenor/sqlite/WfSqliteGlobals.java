package com.bratenor.sqlite;

public class WfSqliteGlobals {

	private static WfSqliteFactoryItf mFactory;

	public static void SetFactory(WfSqliteFactoryItf factory) {
		mFactory = factory;
	}

	public static WfSqliteFactoryItf GetFactory() {
		WfSqliteFactoryItf factory = mFactory;
		if (factory == null)
			throw new NullPointerException("Sqlite factory is null");
		return factory;
	}
}
