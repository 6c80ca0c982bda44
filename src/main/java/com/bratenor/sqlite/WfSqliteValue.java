package com.bratenor.sqlite;

import com.bratenor.util.lang.lang.WfStringUtils;

/**
 * SQLite primitive value
 *
 */
public class WfSqliteValue {
	/**
	 * Type tag deciding which payload field is meaningful; the factories set the other two to 0,
	 * 0.0 and WfStringUtils.NullString().
	 */
	private TSqliteType mType;

	/** Primitive value fields */
	private long  mIntegerValue;
	private double mRealValue;
	/** String-type value */
	private String mTextValue;

	/**
	 * Factory function, returns SQL NULL value
	 * @return New instance of SQL NULL value
	 */
	public static WfSqliteValue CreateNull() {
		return Create(TSqliteType.SQT_NULL, 0L, 0D, WfStringUtils.NullString());
	}
	
	/**
	 * Factory function, returns SQL INTEGER value
	 * @param  value Long value
	 * @return New instance of SQL value with specified long value
	 */
	public static WfSqliteValue CreateInteger(long value) {
		return Create(TSqliteType.SQT_INTEGER, value, 0D, WfStringUtils.NullString());
	}
	
	/**
	 * Factory function, returns SQL REAL value
	 * @param  value Double value
	 * @return New instance of SQL value with specified double value
	 */
	public static WfSqliteValue CreateReal(double value) {
		return Create(TSqliteType.SQT_REAL, 0L, value, WfStringUtils.NullString());
	}
	
	/**
	 * Factory function, returns SQL TEXT value
	 * @param  text String value
	 * @return New instance of SQL value with specified string value
	 */
	public static WfSqliteValue CreateText(String text) {
		return Create(TSqliteType.SQT_TEXT, 0L, 0D, text);
	}
	
	/**
	 * Every factory goes through here, so each instance carries exactly one payload that matches
	 * its type tag.
	 */
	private static WfSqliteValue Create(TSqliteType  type, long  intVal, 
			                          double   realVal, String strVal) {
		return new WfSqliteValue(type, intVal, realVal, strVal);
	}
	
	private WfSqliteValue(TSqliteType  type, long  intVal, 
		                 double  realVal, String strVal) {
		mType            = type;
		mIntegerValue    = intVal;
		mRealValue       = realVal;
		mTextValue       = strVal;
	}
	
	/**
	 * Returns type of this SQL value
	 * @return Value type
	 */
	public TSqliteType  GetType() {
		return mType;
	}
	
	/**
	 * Returns long integer value
	 * @return Long integer value
	 */
	public long         GetInteger() {
		return mIntegerValue;
	}
	
	/**
	 * Returns real value
	 * @return Real value
	 */
	public double       GetReal() {
		return mRealValue;
	}
	
	/**
	 * Returns string value
	 * @return String value
	 */
	public String       GetText() {
		return mTextValue;
	}
	
	/**
	 * Stringizes value
	 * @return Value string
	 */
	public String toString() {
		// TEXT returns mTextValue as stored, so a TEXT value created from null text yields null
		// here, not "NULL".
		switch (mType) {
		case SQT_NULL   : return "NULL";
		case SQT_INTEGER: return Long.toString(mIntegerValue);
		case SQT_TEXT   : return mTextValue;
		case SQT_REAL   : return Double.toString(mRealValue);
		default:
			break;
		}

		// Reached only for a type tag outside the four cases above.
		return "Unsupported SQL value type";
	}
	
}
