package com.bratenor.hessian;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of identifiers that may appear in logs and packets only in hashed form.
 */
public class WfPacketFieldHash
{
    /** lower-case hex SHA-256 of the subscriber id (IMSI); "" for null or empty */
    public static String SubscriberIdHash(String subscriberId)
    {
        if (subscriberId == null || subscriberId.length() == 0)
            return "";
        try
        {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(subscriberId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d)
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
