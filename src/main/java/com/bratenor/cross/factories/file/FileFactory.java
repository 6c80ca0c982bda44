package com.bratenor.cross.factories.file;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileMgrItf;

/**
 * The Android (java.io) side of the cross-platform file API.
 */
public class FileFactory implements FileFactoryItf {

	@Override
	public FileMgrItf CreateFileMgr() {
		return new FileMgr();
	}

	// A FileMgr holds nothing beyond its open files, which its Close has closed already.
	@Override
	public void ReleaseFileMgr(FileMgrItf fileMgr) {
	}
}
