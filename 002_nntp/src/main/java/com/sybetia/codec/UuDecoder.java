package com.sybetia.codec;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Decodes uuencoded lines, the ones after the "begin" line, into a file, up to the "end" line.
 */
public class UuDecoder {

	private BufferedReader reader;

	public UuDecoder(Reader reader) {
		this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
	}

	public void decode(String fileName) throws IOException {
		// The file is created even when no line holds data.
		try (OutputStream out = new FileOutputStream(fileName)) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// "." is the NNTP end-of-article line. It also stops decoding when there is no
				// "end" line.
				if (line.equals("end") || line.equals(".")) {
					break;
				}
				if (line.isEmpty()) {
					continue;
				}
				// the first character holds the number of bytes on the line
				int count = sixBits(line, 0);
				byte[] bytes = new byte[count];
				// Each four characters after the count character carry three bytes.
				for (int i = 0, pos = 1; i < count; i += 3, pos += 4) {
					int group = sixBits(line, pos) << 18 | sixBits(line, pos + 1) << 12 | sixBits(line, pos + 2) << 6 | sixBits(line, pos + 3);
					// The last group on a line may hold only one or two of the counted bytes.
					for (int j = 0; j < 3 && i + j < count; j++) {
						bytes[i + j] = (byte) (group >> (16 - 8 * j));
					}
				}
				out.write(bytes);
			}
		}
	}

	/**
	 * A missing character, as at the end of a line stripped of trailing spaces, counts as zero.
	 */
	private static int sixBits(String line, int index) {
		// The & 0x3F maps '`' to 0, the same as a space.
		return index < line.length() ? (line.charAt(index) - ' ') & 0x3F : 0;
	}

}
