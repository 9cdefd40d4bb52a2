package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorException;

/** 
 * Signals that an article is to be skipped rather than processed.
 */
public class ArticleSkipException extends CollectorException {
	private static final long serialVersionUID = 3760292859284897025L;
	private NNTPArticle article;
	
	/**
	 * Carries the article that is to be skipped, so callers can report which article it was.
	 */
	public ArticleSkipException(NNTPArticle article) {
		this.article = article;
	}
	
	public NNTPArticle getArticle() {
		return article;
	}
}
