package com.bratenor.file;

public interface FileFactoryItf
{
	FileMgrItf CreateFileMgr();
	void ReleaseFileMgr(FileMgrItf fileMgr);
}
