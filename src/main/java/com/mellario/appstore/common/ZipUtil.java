package com.mellario.appstore.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Packs the data as the single entry "data" of a zip archive (deflated) and returns the
	 * archive's bytes; null if packing fails.
	 */
	public static byte[] zip(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(bos);
			ZipEntry entry = new ZipEntry("data");
			entry.setSize(data.length);
			zip.putNextEntry(entry);
			zip.write(data);
			zip.closeEntry();
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bos.toByteArray();
	}
}
