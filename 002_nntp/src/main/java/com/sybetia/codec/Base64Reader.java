package com.sybetia.codec;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Base64;

/**
 * Decodes base64 lines from a reader into a file. The data ends at the end of the reader, at a
 * line holding only ".", or at the first line that starts with "--" and the MIME boundary, which is
 * consumed.
 */
public class Base64Reader {

	private BufferedReader reader;
	private String boundary;

	public Base64Reader(Reader reader) {
		this(reader, null);
	}

	public Base64Reader(Reader reader, String boundary) {
		this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
		this.boundary = boundary;
	}

	/**
	 * Writes the decoded data to the file. The file is created with the first decoded bytes, so a
	 * part without data writes nothing.
	 * @return false when the data could not be read or the file not written
	 */
	public boolean writeToFile(String fileName) {
		OutputStream out = null;
		StringBuilder pending = new StringBuilder();
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Only the prefix is checked, so the closing "--boundary--" line also ends the
				// data. The matching line is read here and so consumed.
				if (line.equals(".") || (boundary != null && line.startsWith("--" + boundary))) {
					break;
				}
				// Trimming drops spaces and a trailing CR, so only base64 characters count toward
				// the groups of four.
				pending.append(line.trim());
				// whole groups of four characters decode on their own
				int whole = pending.length() - pending.length() % 4;
				if (whole > 0) {
					if (out == null) {
						out = new FileOutputStream(fileName);
					}
					// A character outside the base64 alphabet makes decode throw
					// IllegalArgumentException, which returns false.
					out.write(Base64.getDecoder().decode(pending.substring(0, whole)));
					pending.delete(0, whole);
				}
			}
			// A reader that simply ends, with no "." or boundary line, also counts as success.
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		} finally {
			// An error on close is ignored, so the result stays as decided above.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
