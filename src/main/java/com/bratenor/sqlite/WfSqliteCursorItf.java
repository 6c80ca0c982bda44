package com.bratenor.sqlite;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Interface of simple query result set cursor
 *
 */
public interface WfSqliteCursorItf extends WfUnknownItf {
	
	/**
	 * Returns true when this cursor is closed, false otherwise
	 * @return True when this cursor is closed, false otherwise
	 */
	boolean                IsClosed()            throws Exception;
	
	/**
	 * Returns true when value at specified column is NULL, false otherwise
	 * @param  iCol ordinal column number , zero-based
	 * @return True when value at specified column is NULL, false otherwise
	 * @throws Exception Generic exception
	 */
	boolean                IsNull(int iCol)     throws Exception;	

	/**
	 * Closes this cursor, all resources are released
	 * @throws Exception Generic exception
	 */
	void                   Close()              throws Exception;
	
	/**
	 * Returns the number of this cursor records
	 * @return Count records of this cursor
	 */
	int                    GetCount()           throws Exception;

	/**
	 * Moves to the next record of this cursor
	 * @return True when succeeded, false otherwise
	 */
	boolean                MoveToNext()         throws Exception;
	
	/**
	 * Returns 64-bit integer from this cursor record at specified column 
	 * @param  iCol ordinal column number , zero-based
	 * @return integer value
	 * @throws Exception Generic exception
	 */
	long                   GetInt64(int iCol) throws Exception;
	
	/**
	 * Returns 32-bit integer from this cursor record at specified column 
	 * @param  iCol ordinal column number , zero-based
	 * @return integer value
	 * @throws Exception Generic exception
	 */
	int                    GetInt32(int iCol) throws Exception;
	
	/**
	 * Returns 64-bit float from this cursor record at specified column 
	 * @param  iCol ordinal column number , zero-based
	 * @return float point value
	 * @throws Exception Generic exception
	 */
	double                 GetFloat64(int iCol) throws Exception;

	/**
	 * Returns 32-bit float from this cursor record at specified column 
	 * @param  iCol ordinal column number , zero-based
	 * @return float point value
	 * @throws Exception Generic exception
	 */
	float                  GetFloat32(int iCol) throws Exception;
	
	/**
	 * Returns string from this cursor record at specified column.
	 * @param  iCol ordinal column number , zero-based
	 * @return string value
	 * @throws Exception Generic exception
	 */
	String                 GetString(int iCol)  throws Exception;

}
