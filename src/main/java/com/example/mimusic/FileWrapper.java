/*
 * Wraps a File so that collections of them sort by bare file name in case-sensitive String order;
 * same-named files in different folders compare as equal.
 */
package com.example.mimusic;

import java.io.File;

/**
 * 包装文件，按文件名排序
 */
public class FileWrapper implements Comparable<FileWrapper> {

	private File file;

	public FileWrapper(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public int compareTo(FileWrapper other) {
		return file.getName().compareTo(other.getFile().getName());
	}
}
