package com.bratenor.base;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks) on byte arrays.
 */
public class Base64
{
    public static byte[] encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data)
    {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
