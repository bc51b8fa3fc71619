/*
 * Copies a single file or extracts a zip archive into a folder. Both go through write, which
 * copies in 1 KB chunks into a new FileOutputStream that overwrites any existing file. write
 * closes only its output; each public method closes its own input in finally.
 */
package com.privolix.ui.widget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件拷贝与解压
 */
public class FileHelper {

	//拷贝文件
	public static void CopyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			write(in, new File(to));
		} finally {
			in.close();
		}
	}

	//把zip文件解压到目录
	public static void UnZip(String zipFile, String folder) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// Entry names are resolved relative to folder. For file entries the parent
				// directories are created first, because an archive need not list directory
				// entries before the files inside them.
				File f = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					// write stops at the end of the current entry, and zin stays open so
					// getNextEntry can move on to the next one.
					write(zin, f);
				}
			}
		} finally {
			zin.close();
		}
	}

	private static void write(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
