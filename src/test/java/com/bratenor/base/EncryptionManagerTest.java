package com.bratenor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** Device-id encryption with the server's public key, read back with its private key. */
public class EncryptionManagerTest {

	@Test
	public void longJsonIsEncryptedBlockByBlockForThePrivateKeyHolder() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String keyText = java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

		StringBuilder json = new StringBuilder("{\"imei\":\"356938035643809\",\"mac\":\"02:00:00:00:00:00\",\"rnd\":\"");
		for (int i = 0; i < 150; i++)
			json.append((char) ('a' + i % 26));
		json.append("\"}");     // > 117 bytes: more than one block of a 1024-bit key

		String out = EncryptionManager.encryptRSAToString(json.toString(), keyText);

		byte[] all = java.util.Base64.getDecoder().decode(out);
		assertEquals(2 * 128, all.length);
		Cipher dec = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		StringBuilder back = new StringBuilder();
		for (int off = 0; off < all.length; off += 128) {
			dec.init(Cipher.DECRYPT_MODE, pair.getPrivate());
			back.append(new String(dec.doFinal(all, off, 128), StandardCharsets.UTF_8));
		}
		assertEquals(json.toString(), back.toString());
	}

	@Test
	public void textThatIsNoKeyIsRefused() {
		try {
			EncryptionManager.encryptRSAToString("{}", "bm90IGEga2V5");
			fail("accepted a key that is no key");
		} catch (GeneralSecurityException expected) {
		}
	}
}
