/*
 * Copies a raw Android resource into the given file, creating or truncating it, in 1 KB chunks
 * until read returns no more data. Read and write errors are printed and rethrown. The finally
 * block closes both streams and only prints a close failure, so it cannot replace the exception
 * already being thrown.
 */
package com.privolix.busing.database;

import android.content.res.Resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	 public static void loadDbFile(int resid, File db_file,Resources res,String pkgName) throws IOException {
			InputStream dbInputStream = res.openRawResource(resid);
			FileOutputStream dbOutputStream = null;
	        try {
	        	dbOutputStream = new FileOutputStream(db_file);
	            byte Buffer[] = new byte[1024];
	            int nLen;
	            while ((nLen = dbInputStream.read(Buffer)) > 0) {
					dbOutputStream.write(Buffer, 0, nLen);
	            }
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            throw e;
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	          try {
				if (dbOutputStream != null)
					dbOutputStream.close();
				dbInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        }
		}
}
