package com.bratenor.sqlite;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfSqliteFactoryItf extends WfUnknownItf {

	WfSqliteDbItf OpenReadOnly(String path) throws Exception;

	// Creates the database file when it does not exist.
	WfSqliteDbItf OpenOrCreateWriteable(String path) throws Exception;
}
