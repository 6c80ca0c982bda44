package com.bratenor.file;

import java.io.IOException;
import java.util.ArrayList;

/**
 * File system access of the cross-platform code: file objects, folders, copies and zips. Open
 * before use and Close after.
 */
public interface FileMgrItf
{
	void Open() throws IOException;
	void Close();

	ReadFileItf AllocateReadFile() throws OutOfMemoryError;
	WriteFileItf AllocateWriteFile() throws OutOfMemoryError;
	RandomAccessFileItf AllocateRandomAccessFile() throws OutOfMemoryError;

	void DeleteFile(String fileName) throws IOException, IllegalArgumentException;
	boolean FileExists(String fileName) throws IOException;
	boolean FolderExists(String folderName) throws IOException;
	void CopyFile(String src, String dst) throws IOException, IllegalArgumentException;
	TCreateResult MkDir(String folderName) throws IOException, SecurityException;
	TCreateResult MkParentDir(String fileName) throws IOException, SecurityException;
	TRemoveResult RmDir(String folderName) throws IllegalArgumentException, SecurityException, IOException;
	TRemoveResult RmParentDir(String fileName) throws IOException, SecurityException;
	ArrayList<DirEntryElement> EnumFolderContents(String folderName, TDirEntryFilter filter) throws IOException;
	long GetLastModificationTimeInMillisSince1970UTC(String fileName) throws IOException;
	void CreateZip(String zipFile, String sourceFolder) throws IOException;
}
