/*
 * Implements FileMgrItf over java.io.File, handling existence checks, copying, directory creation
 * and removal, folder listing, modification times and zip creation. It also acts as a factory for
 * ReadFile, WriteFile and WeFiRandomAccessFile. No state is held, so Open and Close do nothing and
 * the other methods may be called in any order. Directory removal goes through RecursiveRmDir,
 * which uses DirectoryBeforeFile to order children. The parent-directory variants derive their
 * folder with parentName.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.DirEntryElement;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.RandomAccessFileItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TCreateResult;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.TRemoveResult;
import com.bratenor.file.WriteFileItf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileMgr implements FileMgrItf{
	
    @Override
    public void Open() throws IOException {
    }

    @Override
    public void Close() {
    }

    @Override
    public ReadFileItf AllocateReadFile() throws OutOfMemoryError {
        return new ReadFile();
    }

    @Override
    public WriteFileItf AllocateWriteFile() throws OutOfMemoryError {
        return new WriteFile();
    }

    /**
     * A missing path returns silently, while an existing path that is not a regular file, such as
     * a directory, throws.
     */
    public void DeleteFile(String fileName) throws IOException, IllegalArgumentException {
        File file = new File(fileName);
        if (file.exists()) {
                if (!file.isFile()) {
                    throw new IOException("Cannot delete \"" + fileName + "\", because it is not a file");
                }
                file.delete();
        }
    }

    @Override
    public boolean FileExists(String fileName) throws IOException {
        File file = new File(fileName);
        return (file.exists() && file.isFile());
    }

    @Override
    public boolean FolderExists(String folderName) throws IOException {
        File file = new File(folderName);
        return (file.exists() && file.isDirectory());
    }

    @Override
    public void CopyFile(String src, String dst) throws IOException, IllegalArgumentException {
        if (!FileExists(src)) {
            throw new IOException("src file " + src + " not a file or does not exist on disk");
        }
        File dstFile = new File(dst);
        if (dstFile.exists()) {
            if (!dstFile.isFile()) {
                throw new IOException("destination file " + dst + " is not a file");
            }
            dstFile.delete();
        }
        File srcFile = new File(src);
        InputStream in = new FileInputStream(srcFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
        }

    }

    @Override
    public RandomAccessFileItf AllocateRandomAccessFile() throws OutOfMemoryError {
        return new WeFiRandomAccessFile();
    }

    /**
     * mkdirs also creates any missing ancestors. The result tells the caller whether the folder
     * was made now or was already there, and a regular file of the same name is an error.
     */
    public TCreateResult MkDir(String folderName) throws IOException, SecurityException {
        TCreateResult result = TCreateResult.CREATED_NOW;
        File file = new File(folderName);
        if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new IOException("Cannot create directory \"" + folderName + "\", because a file by this name exists");
                }
                result = TCreateResult.ALREADY_EXISTED;
        } else {
                if (!file.mkdirs()) {
                    throw new IOException("Failed to create directory \"" + folderName + "\"");
                }
        }
        return result;
    }

    @Override
    public TCreateResult MkParentDir(String fileName) throws IOException, SecurityException {
        String parentName = parentName(fileName);
        return MkDir(parentName);
    }

    @Override
    public TRemoveResult RmDir(String folderName) throws IllegalArgumentException, SecurityException, IOException {
        TRemoveResult result = TRemoveResult.DID_NOT_EXIST;
        File file = new File(folderName);
        if (file.exists()) {
            if (!file.isDirectory()) {
                throw new IOException("Cannot RmDir \"" + folderName + "\", because it is a file, not a directory");
            }
            RecursiveRmDir(file);
            result = TRemoveResult.REMOVED;
        }
        return result;
    }

    @Override
    public TRemoveResult RmParentDir(String fileName) throws IOException, SecurityException {
        String parentName = parentName(fileName);
        return RmDir(parentName);
    }

    @Override
    public ArrayList<DirEntryElement> EnumFolderContents(String folderName, TDirEntryFilter filter) throws IOException {
        File file = new File(folderName);
        if (!file.exists()) {
            throw new IOException("folder " + folderName + " does not exist");
        }
        if (!file.isDirectory()) {
            throw new IOException(folderName + " is a not a directory object");
        }
        ArrayList<DirEntryElement> list = new ArrayList<DirEntryElement>();
        String[] files = file.list();
        boolean selectFiles = (filter == TDirEntryFilter.ALLITEMS) | (filter == TDirEntryFilter.FILES_ONLY);
        boolean selectDirs = (filter == TDirEntryFilter.ALLITEMS) | (filter == TDirEntryFilter.DIRECTORIES_ONLY);

        for (String fileName : files) {
                String filePath = folderName + "/" + fileName;
                File diskFile = new File(filePath);
                boolean isDirectory = diskFile.isDirectory();
                boolean isFile = diskFile.isFile();
                if (selectFiles && isFile) {
                    list.add(DirEntryElement.Create(fileName, true));
                } else if (selectDirs && isDirectory) {
                    list.add(DirEntryElement.Create(fileName, false));
                }
        }
        return list;
    }

    /**
     * Returns -1 when only the left entry is a directory, 1 when only the right one is, and 0
     * otherwise. Because Arrays.sort on objects is stable, directories move to the front and each
     * group keeps its listed order.
     */
    class DirectoryBeforeFile implements Comparator<File> {

        @Override
        public int compare(File lhsFile, File rhsFile) {
            int result = 0;
            if (lhsFile.isDirectory()) {
                if (!rhsFile.isDirectory()) {
                    result = -1;
                }
            } else if (rhsFile.isDirectory()) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Works depth first, so each subdirectory is emptied before its own delete. File.delete
     * removes a directory only when it is empty, which is also why dir itself is deleted last.
     */
    private void RecursiveRmDir(File dir) throws SecurityException, IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files, new DirectoryBeforeFile());
        for (File file : Arrays.asList(files)) {
            if (file.isDirectory()) {
                RecursiveRmDir(file);
            } else {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Splits at the last platform separator character and keeps everything before it. With no
     * separator, it falls back to the current directory, "./" on a '/' platform.
     */
    static private String parentName(String fileName) {
        StringBuilder sb = new StringBuilder();
        int pos = fileName.lastIndexOf(File.separatorChar);
        if (pos >= 0) {
            sb.append(fileName.substring(0, pos));
        } else {
            sb.append('.');
            sb.append(File.separatorChar);
        }
        return sb.toString();
    }

    @Override
    public long GetLastModificationTimeInMillisSince1970UTC(String fileName) throws IOException {
        File file = new File(fileName);
        // File.lastModified returns 0 for a missing file or on error, so 0 also means unknown.
        return file.lastModified();
    }

    @Override
    public void CreateZip(String zipFile, String sourceFolder) throws IOException {
	    FileOutputStream fos = new FileOutputStream(zipFile);
	    ZipOutputStream zos = new ZipOutputStream(fos);
	    try {
	 

        File source = new File(sourceFolder);       
        File[] files = source.listFiles();
        for(File file : files) {
            // Entries are flat, named by file name alone, so subfolders are skipped.
            if (file.isDirectory())
                continue;
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];

            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(new ZipEntry(file.getName()));
                int length;
                while((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
            } finally {
                fis.close();
            }
        }
	    } finally {
            zos.close();
	    }
    }
}
