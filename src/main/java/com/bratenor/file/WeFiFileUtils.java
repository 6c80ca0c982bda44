/*
 * Path helpers that change both '/' and '\\' into the platform separator and take the file name
 * off a path, plus the secret key, filled in once on first use, and the cipher transformation
 * name. WfEncryptedReadFileBuffer accepts only the transformation string given here.
 */
package com.bratenor.file;

import com.bratenor.util.lang.xcpt.WfException;

import java.io.File;

public class WeFiFileUtils 
{
    public static char Slash()
    {
        final char slash = File.separator.charAt(0);
        return slash;
    }

    /**
     * Each '/' or '\\' becomes File.separator; on a '/'-separated platform, "a\\b/c" becomes
     * "a/b/c".
     */
    private static String ConvertSlash(String path)
    {
        String ret;
        final char slash = Slash();
        final int len = path.length();
        final StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; ++i)
        {
            final char tmp = path.charAt(i);
            if ( tmp == '/' || tmp == '\\')
                sb.append(slash);
            else
                sb.append(tmp);
        }
        ret = sb.toString();
        return ret;
    }

    /**
     * Adds a '/' only when the path does not already end in either slash, then converts all
     * slashes, so "logs" becomes "logs/" on a '/'-separated platform. An empty path throws
     * WfException.
     */
    public static String NormalizeDir(String dir) throws WfException
    {
        String ret;
        int len = dir.length();
        if (len == 0)
            throw new WfException("Illegal directory path: length is 0");

        final StringBuilder sb = new StringBuilder(dir);
        final char last = dir.charAt(len - 1);
        if (last != '\\' && last != '/')
            sb.append('/');

        ret = sb.toString();
        ret = ConvertSlash(ret);

        return ret;
    }
    
    public static final int SECRET_KEY_LENGTH = 16;
    /**
     * Returns the shared array itself, so writes into it change the key that every later caller
     * gets.
     */
    public static byte[] SecretKey()    { InitSecretKey(); return mSecretKey; }

    private static byte[] mSecretKey = new byte[SECRET_KEY_LENGTH];
    private static boolean mSecretKeyInitialized;
    /**
     * The flag makes the fill run only on the first call.
     */
    private static void InitSecretKey()                         {
        if (mSecretKeyInitialized)
            return;
 
        // Placeholder key value
        mSecretKey[0] = (byte)0x00; mSecretKey[1] = (byte)0x00; mSecretKey[2] = (byte)0x00; mSecretKey[3] = (byte)0x00;
        mSecretKey[4] = (byte)0x00; mSecretKey[5] = (byte)0x00; mSecretKey[6] = (byte)0x00; mSecretKey[7] = (byte)0x00;
        mSecretKey[8] = (byte)0x00; mSecretKey[9] = (byte)0x00; mSecretKey[10]= (byte)0x00; mSecretKey[11]= (byte)0x00;
        mSecretKey[12]= (byte)0x00; mSecretKey[13]= (byte)0x00; mSecretKey[14]= (byte)0x00; mSecretKey[15]= (byte)0x00;

        mSecretKeyInitialized = true;
    }

    /**
     * Takes the text after whichever of the last '/' or the last '\\' is further right:
     * "a/b\\c.txt" gives "c.txt". A path with no slash is returned whole, and one ending in a
     * slash gives "".
     */
    public static String FileNameFromPath(String path)
    {
        String ret = path;
        final String forwardSlash = "/";
        final String backSlash = "\\";
        final int forwardSlashInd = path.lastIndexOf(forwardSlash.charAt(0));
        final int backSlashInd = path.lastIndexOf(backSlash.charAt(0));
        int maxInd = forwardSlashInd;
        if (backSlashInd>forwardSlashInd)
            maxInd=backSlashInd;
        if (maxInd != -1)
        {
            final int fileNameStartInd = maxInd+1;
            ret = path.substring(fileNameStartInd);
        }

        return (ret);
    }
    
    /**
     * A standard Java cipher transformation name; WfEncryptedReadFileBuffer uses the part before
     * the first '/' as the key algorithm.
     */
    public static final String  FileTransformation()         { return "AES/CBC/PKCS5Padding"; }
 }
