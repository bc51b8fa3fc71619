/*
 * Accepts only names that end in the lowercase ".mp3"; "A.MP3" is rejected.
 */
package com.privolix.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 过滤录音文件（.mp3）
 */
public class MusicFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.endsWith(".mp3");
	}
}
