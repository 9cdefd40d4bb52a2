/*
 * Carries the NNTPArticle that a failure concerns, so a handler can tell which article it was; the
 * article is fixed at construction.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorException;

/**
 * An exception concerning a single article.
 */
public class ArticleException extends CollectorException {
	private static final long serialVersionUID = -6660018722194866694L;
	private NNTPArticle article;
	
	public ArticleException(NNTPArticle article) {
		this.article = article;
	}
	
	public NNTPArticle getArticle() {
		return article;
	}
}
