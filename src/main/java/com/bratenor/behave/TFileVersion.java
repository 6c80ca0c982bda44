/*
 * Lists the format version constants for the behavior meta file. Storage writes fileVersion as the
 * first int of every meta header and, when loading, accepts only that exact value.
 */
package com.bratenor.behave;

//
// Files in this versioning scheme have a single 32-bit int at the beginning
// of the meta file, which represents the file format.
//
class TFileVersion
{
	/**
	 * The constants share the same upper 16 bits and differ only in the lower bits. Storage
	 * compares only against fileVersion, so a meta file stamped with any of these earlier values
	 * is treated as unreadable and the stored items are discarded.
	 */
	public static final int EFileVersion01 = 0xABCD0001;
	public static final int EFileVersion02 = 0xABCD0002;
	public static final int EFileVersion03 = 0xABCD0003;
	public static final int EFileVersion04 = 0xABCD0004;
	public static final int EFileVersion05 = 0xABCD0005;
	public static final int EFileVersion06 = 0xABCD0006;
	public static final int EFileVersion07 = 0xABCD0007;
	public static final int EFileVersion08 = 0xABCD0008;
	public static final int EFileVersion09 = 0xABCD0009;
	public static final int EFileVersion0A = 0xABCD000A;
	public static final int EFileVersion0B = 0xABCD000B;
	public static final int EFileVersion0C = 0xABCD000C;
	public static final int EFileVersion0D = 0xABCD000D;
	public static final int EFileVersion0E = 0xABCD000E;
    public static final int EFileVersion0F = 0xABCD000F;
	public static final int EFileVersion10 = 0xABCD0010;
    public static final int EFileVersion11 = 0xABCD0011;
    public static final int EFileVersion12 = 0xABCD0012;
    public static final int EFileVersion13 = 0xABCD0013;
    public static final int EFileVersion14 = 0xABCD0014;
    public static final int EFileVersion15 = 0xABCD0015;
    public static final int EFileVersion16 = 0xABCD0016;
    public static final int EFileVersion17 = 0xABCD0017;
    public static final int EFileVersion18 = 0xABCD0018;
    public static final int EFileVersion19 = 0xABCD0019;
    public static final int EFileVersion20 = 0xABCD0020;
    public static final int EFileVersion21 = 0xABCD0021;
    public static final int EFileVersion22 = 0xABCD0022;
    public static final int EFileVersion23 = 0xABCD0023;
    public static final int EFileVersion24 = 0xABCD0024;
    public static final int EFileVersion25 = 0xABCD0025;
    public static final int EFileVersion26 = 0xABCD0026;
    public static final int EFileVersion27 = 0xABCD0027;
    public static final int EFileVersion28 = 0xABCD0028;
    public static final int EFileVersion29 = 0xABCD0029;
	private static final int EFileVersion30 = 0xABCD0030;

	/**
	 * Changing this value makes every existing meta file fail the version check in Storage on the
	 * next load. Any stored records are then dropped instead of being read with a different
	 * layout.
	 */
	public static final int fileVersion = EFileVersion30;       //Current file version
}
