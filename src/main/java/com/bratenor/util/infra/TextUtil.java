package com.bratenor.util.infra;

import android.graphics.Paint;

import com.bratenor.util.base.BaseUtil;

import java.util.Map;

public class TextUtil {

    /**
     Map to avoid multiple copies of quoted strings made up of AP SSIDs...
     */

    private static Map<String, String> sQuotesMap = BaseUtil.createMap();
    static Paint paint = new Paint();
    /**
     * One buffer is reused for every call. It is cleared first, and toString copies the content
     * out, so a returned value is not changed by the next call.
     */
    private static StringBuffer workBuffer = new StringBuffer(30);

    /**
     * - convert string to quoted string
     * 
     * @param str Original string
     * @return Quoted string
     */
    public static synchronized String convertToQuotedString(String str) 
    {
        // Null is treated as empty and gives a pair of quotes.
        String s = (str == null) ? "" : str;
        empty(workBuffer);
        workBuffer.append("\"");
        workBuffer.append(s);
        workBuffer.append("\"");
        return workBuffer.toString();
    }

    /**
     Removes doubles quotes ( " ) surrounding a string, if they are indeed there.
     @param str String to be handled
     @return a new string, with removed double quotes, or the same string if no replacement
     to be made, a null to the output if null was input - if the string is ONLY
     the pair of quotes, a "" is received.
     */
    public static String removeDoubleQuotes(String str) 
    {
        if (str != null) {
            // Results are cached by input string, so repeated inputs return the same instance.
            // Entries are never removed.
            String repString = sQuotesMap.get(str);
            if (repString == null) {//previously not converted
                int len = str.length();
                // Both ends must be quotes and the length must be at least 2. A lone '"' is
                // returned unchanged.
                if (len > 1 && str.charAt(0) == '"' && str.charAt(len - 1) == '"') {
                    repString = str.substring(1, len - 1); //repString may become ""
                }
                else {
                    repString = str; //reuse string when no conversion made...
                }
                sQuotesMap.put(str, repString);
            }
            str = repString; //return the filtered string
        }
        return str;
    }

    /*
     Empties a string buffer.
     - delete all the string buffer contents
     */
    private static void empty(StringBuffer workBuffer) {
        workBuffer.delete(0, workBuffer.length());
    }

    /*
     Empties a string builder.
     */
    public static void empty(StringBuilder workBuffer)
    {
        workBuffer.delete(0, workBuffer.length());
    }

    /*
     Checks whether passed strings have the same characters.
     @param src - a char sequence
     @param dst - a char sequence
     @return true if the same, false else
     */
    public static boolean equals(CharSequence src, CharSequence dst) 
    {
        // The same reference, including both being null, counts as equal. If only one is null,
        // they differ.
        boolean ret = true;
        if(src != dst)
        {
            if(src == null || dst == null)
            {
                ret = false;
            }
            else
            {
                int len = src.length();

                if(len != dst.length())
                {
                    ret = false;
                }
                else 
                {
                    // Two Strings use String.equals. Mixed types are compared char by char after
                    // the length check.
                    if(src instanceof String && dst instanceof String)
                    {
                        ret = src.equals(dst);
                    }
                    else
                    {
                        for(int i=0;i<len;++i)
                        {
                            if(src.charAt(i) != dst.charAt(i))
                            {
                                ret = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

}//CLASS
