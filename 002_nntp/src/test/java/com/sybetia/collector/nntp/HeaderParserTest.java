/*
 * Parses a header block with mixed CRLF and LF endings and checks folding and parameter lookup.
 */
package com.sybetia.collector.nntp;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.net.nntp.NNTPHeaderParser;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HeaderParserTest {

	@Test
	void foldedHeadersAndQuotedOrPlainParameters() {
		Map<String, String> headers = NNTPHeaderParser.parseHeaders("From: A <a@example.com>\r\nSubject: a long\r\n\tsubject\r\n"
				+ "Content-Type: multipart/mixed;\n boundary=\"=_next part\"\nContent-Transfer-Encoding: base64\n");
		assertEquals("A <a@example.com>", headers.get("From"));
		// A folded line is appended as it stands, leading tab included, with nothing added between
		// the parts.
		assertEquals("a long\tsubject", headers.get("Subject"));
		String contentType = headers.get("Content-Type");
		assertEquals("=_next part", NNTPHeaderParser.getParameter(contentType, "boundary"));
		assertNull(NNTPHeaderParser.getParameter(contentType, "name"));
		assertEquals("base64", headers.get("Content-Transfer-Encoding"));

		// The lookup ignores the case of the parameter name and spaces around "=", and "filename"
		// does not match "name" because the name must follow ";" and spaces directly.
		String disposition = "image/jpeg; filename=other.jpg; NAME = sunset.jpg";
		assertEquals("sunset.jpg", NNTPHeaderParser.getParameter(disposition, "name"));
		assertEquals("other.jpg", NNTPHeaderParser.getParameter(disposition, "filename"));
	}

}
