/*
 * Checks that the subject and author filters each follow their own FilterMode, switched between
 * calls on the shared settings, and report a distinct FilterException code for each way an article
 * fails.
 */
package com.sybetia.collector.nntp;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.FilterMode;
import com.sybetia.collector.content.DefaultContentServiceFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArticleFilterTest {

	@Test
	void subjectAndAuthorFiltersIncludeOrExcludeEachByItsOwnMode() throws Exception {
		NNTPCollectorSettings settings = new NNTPCollectorSettings();
		settings.setSubjectFilter(List.of("cat"));
		settings.setAuthorFilter(List.of("alice@"));
		NNTPArticle article = new NNTPArticle("alt.test", 1);
		// The subject matches "cat" despite the case, and the From does not hold "alice@"; these
		// two facts decide each outcome below.
		article.setSubject("Two CATS");
		article.setFrom("Bob <bob@example.com>");
		ArticleProcessor processor = new ArticleProcessor(new NNTPCollectorContext(settings, new DefaultContentServiceFactory()), article);

		settings.setSubjectFilterMode(FilterMode.INCLUDE);
		processor.applySubjectFilter(article);
		processor.applyAuthorFilter(article);
		settings.setSubjectFilterMode(FilterMode.EXCLUDE);
		assertEquals(FilterException.SUBJECT_EXCLUDED, assertThrows(FilterException.class, () -> processor.applySubjectFilter(article)).getCode());
		processor.applyAuthorFilter(article);

		settings.setSubjectFilterMode(FilterMode.DISABLE);
		settings.setAuthorFilterMode(FilterMode.INCLUDE);
		// A rejection carries the rejected article as well as its code.
		FilterException notIncluded = assertThrows(FilterException.class, () -> processor.applyAuthorFilter(article));
		assertEquals(FilterException.AUTHOR_NOT_INCLUDED, notIncluded.getCode());
		assertSame(article, notIncluded.getArticle());
		processor.applySubjectFilter(article);
		settings.setAuthorFilterMode(FilterMode.EXCLUDE);
		processor.applyAuthorFilter(article);

		// Once the author matches, EXCLUDE rejects it and INCLUDE lets it pass; a subject without
		// "cat" then fails INCLUDE.
		article.setFrom("Alice <alice@example.com>");
		assertEquals(FilterException.AUTHOR_EXCLUDED, assertThrows(FilterException.class, () -> processor.applyAuthorFilter(article)).getCode());
		settings.setAuthorFilterMode(FilterMode.INCLUDE);
		processor.applyAuthorFilter(article);
		article.setSubject("dogs");
		settings.setSubjectFilterMode(FilterMode.INCLUDE);
		assertEquals(FilterException.SUBJECT_NOT_INCLUDED, assertThrows(FilterException.class, () -> processor.applySubjectFilter(article)).getCode());
	}

}
