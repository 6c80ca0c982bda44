/*
 * Holds an RSA key pair, reads or writes its halves as files, and turns text into Base64 with it
 * and back. GenerateKeys writes each key as two serialized BigIntegers, modulus then exponent. The
 * constructor that takes paths reads that same layout back into keys through KeyFactory.
 * encryptToBase64String runs text through the private key and decryptBase64ToString runs Base64
 * back through the public key, so another instance holding the matching public key can read a
 * string one instance made. Both directions cut the data into cipher-sized chunks and join the
 * per-chunk results.
 */
package com.bratenor.base;

import com.bratenor.util.base.LogChannel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RsaMethods {

    private static LogChannel  LOG = BaseLogger.getLogger();

    private PublicKey  m_pubKey;
    private PrivateKey m_privKey;
    /**
     * Charset name used for the plaintext bytes, both when encrypting text and when rebuilding
     * text after decryption, so both sides must use the same name.
     */
    private String     m_keyEncoding;

    /**
     * A null path leaves that key null, so an instance built with only a public key can decrypt
     * but not encrypt, and one with only a private key the reverse. A missing file surfaces as the
     * IOException from opening it, while read or parse failures inside the readers surface as
     * RuntimeException.
     */
    public RsaMethods(String publicKeyPath,String privateKeyPath,String encoding) throws IOException  {
        m_keyEncoding = encoding;
        if (null != publicKeyPath) {
            m_pubKey = readPublicKeyFromFile(publicKeyPath);
        }
        if (null != privateKeyPath) {
            m_privKey = readPrivateKeyFromFile(privateKeyPath);
        }
    }

    public RsaMethods(PublicKey  pubKey,PrivateKey privKey,String encoding)   {
        m_pubKey = pubKey;
        m_privKey = privKey;
        m_keyEncoding = encoding;
    }

    /**
     * Creates only the immediate parent directory of the file, because File.mkdir makes no missing
     * ancestors, and its result is ignored.
     */
    static private void createFileDir(String fileName)    {
        File f = new File(fileName);
        File d = f.getAbsoluteFile().getParentFile();
        d.mkdir();
    }

    /**
     * keyLength is the modulus size in bits passed to the generator. The keys are turned into
     * specs so that only modulus and exponent are stored; for the private key that is the plain
     * modulus-and-private-exponent form that readPrivateKeyFromFile rebuilds.
     */
    public static void GenerateKeys(String publicKeyPath,String privateKeyPath, int keyLength) throws NoSuchAlgorithmException, IOException, InvalidKeySpecException    {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(keyLength);
        KeyPair key = keyGen.genKeyPair();
        PublicKey   publicKey = key.getPublic();
        PrivateKey  privateKey = key.getPrivate();
        KeyFactory fact = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec  pub = fact.getKeySpec(publicKey, RSAPublicKeySpec.class);
        RSAPrivateKeySpec priv = fact.getKeySpec(privateKey, RSAPrivateKeySpec.class);
        createFileDir(publicKeyPath);
        LOG.i("Writing publick key");
        saveToFile(publicKeyPath,pub.getModulus(),pub.getPublicExponent());
        createFileDir(privateKeyPath);
        LOG.i("Writing private key");
        saveToFile(privateKeyPath,priv.getModulus(),priv.getPrivateExponent());
    }

    /**
     * Writes the stream header and then two objects, modulus followed by exponent, and the readers
     * depend on that order. Write errors are rethrown as RuntimeException, and the close in
     * finally flushes the buffered bytes to the file.
     */
    private static void saveToFile(String fileName,
                                   BigInteger mod, BigInteger exp) throws IOException {
        ObjectOutputStream oout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
        try {
            LOG.i("mod="+mod.toString());
            oout.writeObject(mod);
            oout.writeObject(exp);
        } catch (Exception e) {
            throw new RuntimeException("Unexpected error", e);
        } finally {
            oout.close();
        }
    }

    /**
     * Reads the layout saveToFile writes: modulus, then public exponent. The ObjectInputStream
     * constructor reads the stream header, so a file that is not an object stream fails there, and
     * the file stream is closed before rethrowing. A wrong object type, a truncated file or an
     * unusable key spec is rethrown as RuntimeException.
     */
    private PublicKey readPublicKeyFromFile(String fileName) throws IOException {
        BufferedInputStream inF = new BufferedInputStream(new FileInputStream(fileName));
        ObjectInputStream oinF = null;
        try {
            oinF = new ObjectInputStream(new BufferedInputStream(inF));
        } catch (Exception e) {
            inF.close();
            throw new RuntimeException("Spurious serialisation error",e);
        }
        try {
            BigInteger m = (BigInteger) oinF.readObject();
            BigInteger e = (BigInteger) oinF.readObject();
            LOG.i("mod="+m.toString());
            LOG.i("exp="+e.toString());
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            PublicKey publicKey = fact.generatePublic(publicKeySpec);
            return publicKey;
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error",e);
        } finally {
            oinF.close();
        }
    }

    /**
     * Same layout and failure handling as readPublicKeyFromFile, with the second value taken as
     * the private exponent.
     */
    private PrivateKey readPrivateKeyFromFile(String fileName) throws IOException {
        BufferedInputStream inF = new BufferedInputStream(new FileInputStream(fileName));
        ObjectInputStream oinF = null;
        try {
            oinF = new ObjectInputStream(inF);
        } catch (Exception e) {
            inF.close();
            throw new RuntimeException("Spurious serialisation error",e);
        }
        try {
            BigInteger m = (BigInteger) oinF.readObject();
            BigInteger e = (BigInteger) oinF.readObject();
            LOG.i("mod="+m.toString());
            RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = fact.generatePrivate(privateKeySpec);
            return privateKey;
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error",e);
        } finally {
            if(oinF != null){
                oinF.close();
            }
        }
    }

    /**
     * Splits data into blockSize chunks, runs a separate doFinal on each and joins the outputs.
     * For example, 250 bytes with a block size of 100 gives a count of 2, raised to 3 by the
     * remainder of 50, so the chunks are 100, 100 and 50 bytes.
     */
    private byte[] doFinalByBlocks(byte[] data, Cipher cipher)
            throws IllegalBlockSizeException, BadPaddingException {
        int blockSize = cipher.getBlockSize();
        int count = data.length / blockSize;
        if (data.length % blockSize > 0) {
            count++;
        }
        // allocate much larger array, and truncate later
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length*4);
        for (int i = 0; i < count; i++) {
            // Takes the bytes left from this chunk's start, capped at blockSize, so only the final
            // chunk can be shorter.
            int currentLength = (data.length - i * blockSize < blockSize) ?
                    data.length - i * blockSize : blockSize;
            byte[] currentBlock = new byte[currentLength];
            System.arraycopy(data, i * blockSize, currentBlock, 0, currentLength);
            // doFinal also returns the cipher to its initialized state, so the same instance can
            // process the next chunk.
            byte[] encryptedBytes = cipher.doFinal(currentBlock);
            out.write(encryptedBytes,0,encryptedBytes.length);
        }
        byte[] ret =  out.toByteArray();
        return ret;
    }

    /**
     * Encrypts with the private key, and decrypt reverses it with the matching public key;
     * m_privKey must be set.
     */
    private byte[] encrypt(byte[] inputBytes) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, m_privKey);
        byte[] cipherData = doFinalByBlocks(inputBytes,cipher);
        return cipherData;
    }

    private byte[] encrypt(String text) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        // getBytes throws UnsupportedEncodingException, which is an IOException, if m_keyEncoding
        // names no supported charset.
        byte[] cipherData = encrypt(text.getBytes(m_keyEncoding));
        return cipherData;
    }

    public String encryptToBase64String(String text) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        byte[] cipherData = encrypt(text);
        // Cipher bytes are arbitrary, so they are carried as Base64 text; decryptBase64ToString
        // undoes both steps in reverse order.
        String strCipher = new String(Base64.encode(cipherData),"ASCII");
        return strCipher;
    }

    private byte[] decrypt(byte[] inputBytes) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        Cipher cipher = Cipher.getInstance("RSA");
        // The input is cut at this cipher's block size, so it must consist of whole encrypted
        // blocks of that size for each chunk to decrypt.
        cipher.init(Cipher.DECRYPT_MODE, m_pubKey);
        byte[] plainData = doFinalByBlocks(inputBytes,cipher);
        return plainData;
    }

    private String decryptToString(byte[] inputBytes) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        byte[] plainData = decrypt(inputBytes);
        // Must use the same charset as encrypt(String) to get the original text back.
        String text = new String(plainData,m_keyEncoding);
        return text;
    }

    public String decryptBase64ToString(String inputBase64) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException    {
        byte[] inputBytes = inputBase64.getBytes("ASCII");
        inputBytes = Base64.decode(inputBytes);
        String text = decryptToString(inputBytes);
        return text;
    }

}
