package com.sybetia.codec;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Decodes yEnc lines, the ones after the "=ybegin" line, into a file, up to the "=yend" line. Each
 * character is a byte read as ISO-8859-1, as the NNTP client reads articles.
 */
public class YEncDecoder {

	private BufferedReader reader;

	public YEncDecoder(Reader reader) {
		this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
	}

	public void decode(String fileName) throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith("=yend") || line.equals(".")) {
					break;
				}
				// =ypart lines in multi-part posts carry no data.
				if (line.startsWith("=ypart")) {
					continue;
				}
				// Escapes make the output shorter than the line, so the line length is an upper
				// bound. count holds the real size.
				byte[] bytes = new byte[line.length()];
				int count = 0;
				for (int i = 0; i < line.length(); i++) {
					int c = line.charAt(i);
					// an escaped character is shifted by a further 64
					if (c == '=' && i + 1 < line.length()) {
						// For example, byte 19 encodes as 61, which is "=". It is escaped as "=}"
						// (61 + 64 = 125), and 125 - 64 - 42 gives 19.
						c = line.charAt(++i) - 64;
					}
					// The cast wraps modulo 256. Character 32 gives 32 - 42 = -10, which is byte
					// 0xF6.
					bytes[count++] = (byte) (c - 42);
				}
				out.write(bytes, 0, count);
			}
		}
	}

}
