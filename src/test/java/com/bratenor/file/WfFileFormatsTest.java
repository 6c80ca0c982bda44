package com.bratenor.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.enc.WfEncGlobals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The record files: what the writers write, the tree's own readers read back.
 */
public class WfFileFormatsTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private FileMgrItf mFileMgr;

	@Before
	public void setUp() throws Exception {
		FileGlobals.SetFactory(new FileFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
		mFileMgr.Open();
	}

	private String path(String name) {
		return new File(mTmp.getRoot(), name).getPath();
	}

	@Test
	public void binaryRecordsReadBackByTheExistingReader() throws Exception {
		byte[] blob = new byte[3000]; // longer than the write buffer
		for (int i = 0; i < blob.length; i++)
			blob[i] = (byte) (i * 7);
		WfBinFileWriter w = WfBinFileWriter.Create(mFileMgr);
		w.Replace(path("r.bin"));
		w.WriteInt8(-5);
		w.WriteInt32(0x12345678);
		w.WriteInt64(-1234567890123L);
		w.WriteBoolean(true);
		w.WriteDouble(-31.25);
		w.WriteUTF8("h\u00e9llo \u05e9");
		w.WriteUTF8(null);
		w.Write(blob, 0, blob.length);
		w.WriteInt32(-1);
		w.Close();

		byte[] raw = Files.readAllBytes(new File(path("r.bin")).toPath());
		assertEquals("MSB first", 0x12, raw[1]);

		WfBinFileReader r = WfBinFileReader.Create(mFileMgr);
		r.Open(path("r.bin"));
		assertEquals(-5, r.ReadInt8());
		assertEquals(0x12345678, r.ReadInt32());
		assertEquals(-1234567890123L, r.ReadInt64());
		assertTrue(r.ReadBoolean());
		assertEquals(-31.25, r.ReadDouble(), 0.0);
		assertEquals("h\u00e9llo \u05e9", r.ReadUTF8());
		assertNull(r.ReadUTF8());
		byte[] back = new byte[blob.length];
		int got = 0;
		while (got < back.length)
			got += r.Read(back, got, back.length - got);
		assertArrayEquals(blob, back);
		assertEquals(-1, r.ReadInt32());
		r.Close();
	}

	@Test
	public void openExAtEndAppendsAndOpenStartsAnew() throws Exception {
		WfBinFileWriter w = WfBinFileWriter.Create(mFileMgr);
		w.Open(path("a.bin"));
		w.WriteInt32(1);
		w.Close();
		w.OpenEx(path("a.bin"), TOpenPos.END);
		w.WriteInt32(2);
		w.Close();
		assertEquals(8, new File(path("a.bin")).length());

		w.Open(path("a.bin"));
		w.WriteInt32(3);
		w.Close();
		assertEquals(4, new File(path("a.bin")).length());
	}

	@Test
	public void aReaderOpenedAgainReadsTheNewFile() throws Exception {
		WfBinFileWriter w = WfBinFileWriter.Create(mFileMgr);
		w.Replace(path("a.bin"));
		w.WriteInt32(1);
		w.WriteInt32(2);
		w.Close();
		w.Replace(path("b.bin"));
		w.WriteInt32(3);
		w.Close();

		WfBinFileReader r = WfBinFileReader.Create(mFileMgr);
		r.Open(path("a.bin"));
		assertEquals(1, r.ReadInt32());
		r.Close();
		r.Open(path("b.bin"));
		assertEquals(3, r.ReadInt32());
		r.Close();
	}

	@Test
	public void randomAccessReaderReadsTheNullString() throws Exception {
		WfBinFileWriter w = WfBinFileWriter.Create(mFileMgr);
		w.Replace(path("n.bin"));
		w.WriteUTF8(null);
		w.WriteUTF8("x");
		w.Close();

		WfRandomAccessFile f = WfRandomAccessFile.Create(mFileMgr);
		f.Open(path("n.bin"), TOpenMode.READ);
		assertNull(f.ReadUTF8());
		assertEquals("x", f.ReadUTF8());
		f.Close();
	}

	@Test
	public void randomAccessFileWritesOnlyStringsItsReaderTakes() throws Exception {
		char[] longest = new char[1024];
		Arrays.fill(longest, 'a');
		WfRandomAccessFile f = WfRandomAccessFile.Create(mFileMgr);
		f.Replace(path("s.bin"));
		f.WriteUTF8(new String(longest));
		try {
			f.WriteUTF8(new String(longest) + "b");
			fail("a string longer than ReadUTF8 takes is written");
		} catch (java.io.IOException expected) {
		}
		f.Close();

		f.Open(path("s.bin"), TOpenMode.READ);
		assertEquals(new String(longest), f.ReadUTF8());
		assertEquals(-1, f.Read(new byte[1], 0, 1));
		f.Close();
	}

	@Test
	public void zipOfAFolderWithASubfolderHoldsItsFiles() throws Exception {
		File src = mTmp.newFolder("src");
		Files.write(new File(src, "a.txt").toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertTrue(new File(src, "sub").mkdir());
		mFileMgr.CreateZip(path("z.zip"), src.getPath());

		java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path("z.zip"));
		assertEquals(1, zip.size());
		assertEquals(3, zip.getEntry("a.txt").getSize());
		zip.close();
	}

	@Test
	public void textLinesRoundTripAndEndWithNull() throws Exception {
		WfTextFileWriter w = WfTextFileWriter.Create(mFileMgr);
		w.Replace(path("t.txt"));
		w.WriteLine("[/wefi/general]");
		w.WriteLine("");
		w.WriteLine("name = S/\"\u00e9\"");
		w.Close();
		Files.write(new File(path("t.txt")).toPath(), "last\r\nno end".getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.APPEND);

		WfTextFileReader r = WfTextFileReader.Create(mFileMgr);
		r.Open(path("t.txt"));
		assertEquals("[/wefi/general]", r.ReadLine());
		assertEquals("", r.ReadLine());
		assertEquals("name = S/\"\u00e9\"", r.ReadLine());
		assertEquals("last", r.ReadLine());
		assertEquals("no end", r.ReadLine());
		assertNull(r.ReadLine());
		r.Close();
	}

	@Test
	public void encryptedTextHasIvAtTheHeadAndReadsBack() throws Exception {
		StringBuilder longLine = new StringBuilder();
		for (int i = 0; i < 300; i++)
			longLine.append("0123456789");
		for (String name : new String[] { "e1.bin", "e2.bin" }) {
			WfTextFileWriter w = WfTextFileWriter.CreateEncrypted(mFileMgr);
			w.Replace(path(name));
			w.WriteLine("secret = S/\"x\"");
			w.WriteLine(longLine.toString());
			w.Close();
		}
		byte[] e1 = Files.readAllBytes(new File(path("e1.bin")).toPath());
		byte[] e2 = Files.readAllBytes(new File(path("e2.bin")).toPath());
		assertFalse(new String(e1, StandardCharsets.ISO_8859_1).contains("secret"));
		// IV + whole AES blocks
		assertEquals(0, (e1.length - WeFiFileUtils.SECRET_KEY_LENGTH) % 16);
		assertNotEquals("a random IV per file", Arrays.toString(Arrays.copyOf(e1, 16)), Arrays.toString(Arrays.copyOf(e2, 16)));

		WfTextFileReader r = WfTextFileReader.CreateEncrypted(mFileMgr);
		r.Open(path("e2.bin"));
		assertEquals("secret = S/\"x\"", r.ReadLine());
		assertEquals(longLine.toString(), r.ReadLine());
		assertNull(r.ReadLine());
		r.Close();
	}

	@Test
	public void csvValuesWithQuotesCommasAndLineBreaksRoundTrip() throws Exception {
		ArrayList<String> rec = new ArrayList<String>(Arrays.asList("plain", "a,b", "say \"hi\"", "two\nlines", ""));
		WfCsvWriter w = WfCsvWriter.Create(mFileMgr);
		w.Replace(path("c.csv"));
		w.WriteRecord(rec);
		w.WriteRecord(new ArrayList<String>(Arrays.asList("x")));
		w.Close();

		WfCsvReader r = WfCsvReader.Create(mFileMgr);
		r.Open(path("c.csv"));
		assertEquals(rec, r.ReadRecord());
		assertEquals(Arrays.asList("x"), r.ReadRecord());
		assertNull(r.ReadRecord());
		r.Close();
	}
}
