/*
 * Works out the app's storage paths and handles file chores. Every path is built on getSDPATH,
 * which falls back to appFilesDir when external storage is not mounted; UyaoApplication.onCreate
 * sets appFilesDir. downLoadRun streams a URL into the download folder and deletes the partial
 * file if an error occurs. The delete helpers recurse through directories.
 */
package com.alnovan.android.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件操作工具
 */
public class FileUtil {

	/**
	 * 应用内部文件目录（Context.getFilesDir()），没有SD卡时用作根目录
	 */
	public static String appFilesDir;

	/**
	 * SD卡路径，末尾不带分隔符；SD卡未挂载时为appFilesDir
	 */
	public static String getSDPATH() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return appFilesDir;
	}

	/**
	 * 应用根目录：SD卡/ssyy/，末尾带分隔符
	 */
	public static String getAppRootPath() {
		// For example, storage at /sdcard gives the root /sdcard/ssyy/.
		return getSDPATH() + File.separator + "ssyy" + File.separator;
	}

	/**
	 * 临时目录：根目录/tmp/
	 */
	public static String getTmpPath() {
		return getAppRootPath() + "tmp" + File.separator;
	}

	public static boolean isFolderExist(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static boolean createFolder(String path) {
		File dir = new File(path);
		// Returns true both when the directory already exists and when mkdirs creates it. Returns
		// false if a file occupies the path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		// A missing path or a plain file returns false, and nothing is deleted.
		if (!dir.isDirectory()) {
			return false;
		}
		// listFiles returns null on an I/O error. In that case only the final delete of the
		// directory is tried.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// The results for children are ignored. The return value only says whether
					// this directory itself was removed, and that fails if any child is left.
					deleteDirectory(child.getPath());
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 删除文件或目录
	 */
	public static boolean deleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return file.delete();
		}
		return deleteDirectory(path);
	}

	/**
	 * 下载url+fileName到根目录/download/toppicture/fileName，成功返回true
	 */
	public static boolean downLoadRun(String url, String fileName) {
		File dir = new File(getAppRootPath() + "download" + File.separator + "toppicture");
		createFolder(dir.getPath());
		File file = new File(dir, fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(url + fileName).openStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download leaves no partial file behind.
			file.delete();
			return false;
		} finally {
			// Both streams are closed whatever the outcome; close skips a stream that was never
			// opened.
			close(in);
			close(out);
		}
	}

	/**
	 * 创建文件并写入内容（UTF-8），已有则覆盖
	 */
	public static void createFile(File file, String content) throws IOException {
		// A bare file name has no parent, so no directories are created.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Errors while closing are only logged, so they cannot override the caller's return value.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
