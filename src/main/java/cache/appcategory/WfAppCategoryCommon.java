/*
 * Holds the schema names shared by the app-category cache: the categories table with app name and
 * category columns, and the globals table with database version and timestamp.
 */
package cache.appcategory;

class WfAppCategoryCommon {
	public static final int DB_VERSION = 1;
	
	public static final String TBL_CATEGORIES = "categories";
	public static final String COL_APP_NAME = "app_name";
	public static final String COL_APP_CATEGORY = "app_cat";
	public static String IdColumn(String tbl) {return tbl+"_id";}

	public static final String TBL_GLOBALS = "globals";
	public static final String COL_DB_VER = "db_ver";
	public static final String COL_TIMESTAMP = "timestamp";

}
