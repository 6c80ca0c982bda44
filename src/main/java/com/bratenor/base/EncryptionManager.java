package com.bratenor.base;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text for the server with the RSA public key it sent (EnginePrefs "collect encrypted
 * key", the part before ';'): the key is Base64 of its X.509 (SubjectPublicKeyInfo) form, PEM
 * armour allowed. The UTF-8 text is cut into blocks that fit RSA/ECB/PKCS1Padding (key bytes
 * minus 11), each block is encrypted, and the Base64 of the joined blocks is returned.
 */
public class EncryptionManager
{
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int PKCS1_OVERHEAD = 11;

    public static String encryptRSAToString(String plain, String publicKeyText) throws GeneralSecurityException
    {
        if (plain == null || publicKeyText == null)
            throw new IllegalArgumentException("nothing to encrypt or no key");

        RSAPublicKey key = readPublicKey(publicKeyText);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        int keyBytes = (key.getModulus().bitLength() + 7) / 8;
        int chunk = keyBytes - PKCS1_OVERHEAD;

        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream((data.length / chunk + 1) * keyBytes);
        int off = 0;
        do
        {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] block = cipher.doFinal(data, off, Math.min(chunk, data.length - off));
            out.write(block, 0, block.length);
            off += chunk;
        }
        while (off < data.length);
        return new String(Base64.encode(out.toByteArray()), StandardCharsets.US_ASCII);
    }

    static RSAPublicKey readPublicKey(String publicKeyText) throws GeneralSecurityException
    {
        String b64 = publicKeyText.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der;
        try
        {
            der = Base64.decode(b64.getBytes(StandardCharsets.US_ASCII));
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException("public key is not Base64", e);
        }
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
