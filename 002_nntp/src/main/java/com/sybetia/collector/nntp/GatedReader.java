package com.sybetia.collector.nntp;

import java.io.IOException;
import java.io.Reader;

/**
 * A Reader that passes reads through to a source reader unless it has been
 * blocked; while blocked, reads return no data.
 */
public class GatedReader extends Reader {
	/** The reader that supplies the data */
	private Reader source;
	
	/** Text appended by callers. */
	private StringBuffer buffer = new StringBuffer();
	
	/** When set, reads return no data. */
	private boolean blocked = false;
	
	public GatedReader(Reader source) {
		super(source);
		this.source = source;
	}
	
	public void close() throws IOException {
		source.close();
	}
	
	/**
	 * While the reader is blocked, read returns 0 rather than -1, so callers see no data but no
	 * end of stream either.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		
		if (!blocked) {
			return source.read(cbuf, off, len);
		} else {
			return 0;
		}
	}
	
	/**
	 * Appended text is only stored; read never returns it.
	 */
	public void append(String str) {
		buffer.append(str);
	}
	
	public void setBlocked(boolean flag) {
		this.blocked = flag;
	}
}
