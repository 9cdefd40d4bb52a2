/*
 * Reports that an article failed the subject or author include or exclude filter. The numeric code
 * picks the reason, and through getErrorMessage it also picks the message handed to the parent
 * exception along with the code.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorException;

public class FilterException extends CollectorException {
	private static final long serialVersionUID = -1856762992731732383L;
	public static final int SUBJECT_NOT_INCLUDED = 400;
	public static final int SUBJECT_EXCLUDED = 401;
	public static final int AUTHOR_NOT_INCLUDED = 402;
	public static final int AUTHOR_EXCLUDED = 403;
	private NNTPArticle article;
	
	public FilterException(int code, NNTPArticle article) {
		super(getErrorMessage(code), code);
		this.article = article;
	}
	
	/**
	 * Maps the four filter codes, 400 to 403, to text; any other number, such as 404, yields
	 * "Unknown error".
	 */
	public static String getErrorMessage(int errorCode) {
		if (errorCode == SUBJECT_NOT_INCLUDED)
			return "Subject does not contain INCLUDE filter.";
		else if (errorCode == SUBJECT_EXCLUDED)
			return "Subject contains EXCLUDE filter.";
		else if (errorCode == AUTHOR_NOT_INCLUDED)
			return "Author does not contain INCLUDE filter.";
		else if (errorCode == AUTHOR_EXCLUDED)
			return "Author contains EXCLUDE filter.";
		return "Unknown error";
	}
	
	public NNTPArticle getArticle() {
		return article;
	}
}
