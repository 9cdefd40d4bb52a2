/*
 * Processes one news article per instance as a runnable task. run() selects the group on a pooled
 * connection, confirms the article exists, reads and parses its header, and applies the author and
 * subject filters. It then picks a body encoding and hands the body to a content service. Results
 * reach listeners through fireProcessed, fireCollected and fireError, and fireFinished closes the
 * run. The article is recorded in the article cache only when processing returns without throwing,
 * and processors compare and order by their article.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.CollectorContext;
import com.sybetia.collector.CollectorException;
import com.sybetia.collector.AbstractCollector;
import com.sybetia.collector.FilterMode;
import com.sybetia.collector.ItemCollection;
import com.sybetia.collector.ItemEntry;
import com.sybetia.collector.content.ContentService;
import com.sybetia.collector.content.ContentServiceFactory;
import com.sybetia.net.nntp.NNTPConnection;
import com.sybetia.net.nntp.NNTPConnectionPool;
import com.sybetia.net.nntp.NNTPHeaderParser;
import com.sybetia.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.apache.commons.net.nntp.NNTPReply;
import org.apache.log4j.Logger;

public class ArticleProcessor extends AbstractCollector
implements Comparable<ArticleProcessor> {
	private static final Logger log = Logger.getLogger(ArticleProcessor.class);

	/**
	 * The single article this task handles, set once in the constructor and used by run,
	 * compareTo, equals and toString.
	 */
	private NNTPArticle article;

	public ArticleProcessor(CollectorContext context, NNTPArticle article) {
		super(context);
		this.article = article;
	}

	/**
	 * markProcessed runs only after processArticle returns normally. A thrown filter rejection or
	 * connection failure therefore leaves the article out of the cache, while a group or stat
	 * problem reported inside processArticle still gets it recorded.
	 */
	public void run() {

		try {
			processArticle(article);
			markProcessed(article);
		} catch (CollectorException ce) {
			// Thread.interrupted() reads and clears the interrupt flag; when the flag was set, the
			// error is dropped without notifying listeners.
			if (!Thread.interrupted()) {
				if (log.isDebugEnabled())
					log.debug("Exception while running collector", ce);
				fireError(article, ce);
			}
		} catch (Throwable e) {
			if (!Thread.interrupted()) {
				if (log.isDebugEnabled())
					log.debug("Exception while running collector", e);
				// Throwables that are not CollectorExceptions are wrapped in one before listeners
				// see them.
				fireError(article, new CollectorException(
						"Error processing article", e));
			}
		} finally {
			// fireFinished is sent whenever the interrupt flag reads clear at this point, after
			// success and after a reported error alike.
			if (!Thread.interrupted()) {
				if (log.isDebugEnabled())
					log.debug("Processing finished:  " + toString());
				fireFinished();
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Process Article

	protected void processArticle(NNTPArticle article)
	throws CollectorException {

		StringBuffer sb = new StringBuffer("Processing ");
		sb.append(article.getGroup().getName());
		sb.append(" ");
		sb.append(article.getArticleNumberLong());
		log.info(sb.toString());

		NNTPConnectionPool pool = null;
		NNTPConnection conn = null;
		try {

			// The cast requires an NNTPCollectorContext; any other context type raises a
			// ClassCastException, which the generic catch below wraps with the article text.
			pool = ((NNTPCollectorContext) getCollectorContext()).getConnectionPool();

			log.debug("Connection pool - get-connection");
			// However this method exits, including the early return after fireError, the finally
			// block hands the connection back to the pool.
			conn = pool.getConnection(0L);
			log.debug("Connection pool - has-connection");

			try {

				// Selecting the group must come before stat and the header and body retrievals,
				// which address the article by its number within the current group.
				int rc = conn.group(article.getGroup().getName());
				// A missing group becomes an ArticleException and a discontinued service a
				// ServiceDiscontinuedException; any other group reply falls through to the stat
				// check.
				if (rc == NNTPReply.NO_SUCH_NEWSGROUP)
					throw new ArticleException(article);
				else if (rc == NNTPReply.SERVICE_DISCONTINUED)
					throw new ServiceDiscontinuedException();

				// A status other than 223 (the article exists) means the article is not retrievable
				// under this number, so it is skipped rather than treated as an error.
				if (conn.stat(article.getArticleNumberLong()) != NNTPReply.ARTICLE_RETRIEVED_REQUEST_TEXT_SEPARATELY)
					throw new ArticleSkipException(article);

			} catch (CollectorException ce) {
				// These problems are reported here and the method returns normally, so the header
				// is never read and run() still marks the article as processed.
				fireError(article, ce);
				return;
			}
			processHeader(conn, article);
			processBody(conn, article);

		} catch (IOException e) {

			// On an I/O failure the connection is invalidated in the pool before the wrapped
			// exception is thrown. A failure to invalidate is only logged, so the original
			// IOException still reaches the caller.
			try {
				if (pool != null && conn != null) {
					pool.invalidateConnection(conn);
				}
			} catch (Exception e2) {
				log.error(
						"Failed to recycle bad connection",
						e2);
			}

			throw new CollectorException(
					"Error connecting to newsgroup", e);

		} catch (CollectorException e) {

			// A filter rejection reaches the listeners unchanged, so the rejection log can store it.
			throw e;

		} catch (Exception e) {

			throw new CollectorException(
					"Error processing article: "
					+ article.toString(), e);

		} finally {
			if (pool != null && conn != null) {
				pool.releaseConnection(conn);
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Process Header

	protected void processHeader(NNTPConnection conn, NNTPArticle article)
	throws CollectorException {

		try {

			// A null reader from the header retrieval means no header was returned, and the
			// article is skipped.
			BufferedReader is = conn.retrieveArticleHeader(article
					.getArticleNumberLong());
			if (is == null)
				throw new ArticleSkipException(article);

			BufferedReader reader = new BufferedReader(is);
			StringBuffer sb = new StringBuffer();

			for (String line = reader.readLine(); line != null; line = reader
			.readLine()) {
				if (log.isDebugEnabled())
					log.debug(line);
				// Lines are rejoined with newline separators so the header parser receives the
				// whole header block as one string.
				sb.append(line);
				sb.append("\n");
			}

			// Fields are looked up by these exact keys; a key the map lacks yields null and leaves
			// the matching article field null.
			Map<String, String> props = NNTPHeaderParser.parseHeaders(sb.toString());
			article.setDate(props.get("Date"));
			article.setSubject(props.get("Subject"));
			article.setFrom(props.get("From"));

			article.setContentTypeHeader(props.get("Content-Type"));
			article.setTransferEncoding(props
					.get("Content-Transfer-Encoding"));

			// Attachment name and boundary are taken as parameters from the Content-Type header.
			// They stay unset when it is null.
			if (article.getContentTypeHeader() != null) {
				article.setAttachmentName(NNTPHeaderParser.getParameter(
						article.getContentTypeHeader(), "name"));
				article.setBoundary(NNTPHeaderParser.getParameter(
						article.getContentTypeHeader(), "boundary"));
			}

			StringBuffer sb2 = new StringBuffer("Checking ");
			sb2.append(article.getGroup().getName());
			sb2.append(" [");
			sb2.append(article.getArticleNumberLong());
			sb2.append("] - ");
			sb2.append(article.getFromAddress());
			sb2.append(" - (");
			sb2.append(article.getSubject());
			sb2.append(")");
			log.info(sb2.toString());

			// The author filter runs first, so an article failing both filters is rejected with an
			// author reason.
			applyAuthorFilter(article);
			applySubjectFilter(article);

		} catch (CollectorException ce) {

			throw ce;

		} catch (Exception e) {

			throw new CollectorException(
					"Error processing article header: "
					+ article.toString(), e);

		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Process Body

	protected void processBody(NNTPConnection conn, NNTPArticle article)
	throws CollectorException {

		try {

			NNTPCollectorContext nntpContext = (NNTPCollectorContext) getCollectorContext();
			ContentServiceFactory contentServiceFactory =
					nntpContext.getContentServiceFactory();

			ContentService contentService =
					null;
			EncodingWrapper wrapper = null;

			// Encoding is chosen from header fields. A transfer encoding with an attachment name and
			// no boundary means single-part base64. No boundary means the body is scanned for
			// uuencode or yEnc markers. A boundary present means multipart base64.
			if (article.getTransferEncoding() != null
					&& article.getAttachmentName() != null
					&& article.getBoundary() == null) {
				// Example: Content-Transfer-Encoding base64 with a Content-Type name of photo.jpg
				// and no boundary selects BASE64_SINGLE, and the body is not read here.
				wrapper = new EncodingWrapper(
						Encoding.BASE64_SINGLE);
			} else if (article.getBoundary() == null) {

				// This is the only branch that fetches the body before a service is chosen. Lines
				// are read until one starts with a uuencode begin line or a yEnc =ybegin line, or
				// until the body ends.
				BufferedReader reader = new BufferedReader(
						conn.retrieveArticleBody(article
								.getArticleNumberLong()));

				for (String line = reader.readLine(); line != null; line = reader
				.readLine()) {
					if (log.isDebugEnabled())
						log.debug(line);
					if (line.startsWith("begin ")) {
						wrapper = new EncodingWrapper(
								Encoding.UUENCODE);
						article.setBeginLine(line);
						// The reader is stored just past the begin line, which is kept separately.
						// The adapter therefore reads encoded lines next and the body is not
						// fetched a second time.
						article.setContent(reader);
						break;
					} else if (line.startsWith("=ybegin")) {
						wrapper = new EncodingWrapper(
								Encoding.YENC);
						article.setBeginLine(line);
						article.setContent(reader);
						break;
					}
				}

			} else {

				wrapper = new EncodingWrapper(
						Encoding.BASE64_MULTIPLE);

			}

			// An interrupt at this point ends body processing before any content service runs;
			// Thread.interrupted() clears the flag as it reads it.
			if (Thread.interrupted())
				return;

			// When the scan found no marker, wrapper stays null and the article falls through to
			// the unsupported branch below.
			if (wrapper != null) {

				contentService = contentServiceFactory
				.getContentService(wrapper);

				// A null service from the factory is only logged; the unsupported branch then
				// handles the article.
				if (contentService == null) {
					if (log.isDebugEnabled())
						log.debug("Could not find contentService for content type "
								+ wrapper.getEncoding());
				} else {
					if (log.isDebugEnabled())
						log.debug("Using contentService "
								+ contentService.getClass()
								.getSimpleName()
								+ " for content type "
								+ wrapper.getEncoding());
				}
			}

			if (contentService != null) {

				// Content is still null in the two base64 cases, so the body is fetched now;
				// readers left by the uuencode and yEnc scan are reused as they stand.
				if (article.getContent() == null)
					article
					.setContent(new BufferedReader(
							conn.retrieveArticleBody(article
									.getArticleNumberLong())));

				ItemCollection contentResult = contentService
						.process(nntpContext, article, wrapper);

				fireProcessed(article);
				// fireProcessed for the article goes out before any sub-item event. Each entry
				// then yields either fireError with its own exception or fireCollected for its
				// item.
				for (ItemEntry subItem : contentResult.getEntries()) {
					if (subItem.hasException())
						fireError(
								subItem.getItem(),
								subItem.getException());
					else
						fireCollected(subItem.getItem());
				}

			} else {

				StringBuffer sb = new StringBuffer(
						"Unsupported file content ");
				sb.append(article.getGroup().getName());
				sb.append(" [");
				sb.append(article.getArticleNumberLong());
				sb.append("] - ");
				sb.append(article.getFromAddress());
				sb.append(" - (");
				sb.append(article.getSubject());
				sb.append(")");
				log.info(sb.toString());
				// In this branch a stored reader exists only when a scan marker was found but no
				// service was available; closing it ends that body read.
				Reader reader = article.getContent();
				if (reader != null)
					reader.close();
			}

		} catch (Exception e) {

			// Every exception in body handling, whatever its type, is wrapped once more with the
			// article text.
			throw new CollectorException(
					"Error processing article body: "
					+ article.toString(), e);

		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Mark Processed

	protected void markProcessed(NNTPArticle article)
	throws CacheException {
		((NNTPCollectorContext) getCollectorContext())
		.getArticleCache().addProcessed(
				article.getGroup().getName(),
				article.getArticleNumberLong());
	}

	// /////////////////////////////////////////////////////////////////////////
	// Filters

	protected void applySubjectFilter(NNTPArticle article)
	throws FilterException {

		// Example with filters cat and dog: under INCLUDE, subject 'dog pictures' passes and 'bird
		// pictures' throws SUBJECT_NOT_INCLUDED; under EXCLUDE, 'dog pictures' throws
		// SUBJECT_EXCLUDED. An empty filter list rejects every article under INCLUDE and none
		// under EXCLUDE, and a null or other mode lets the article through.
		NNTPCollectorSettings settings = (NNTPCollectorSettings) getCollectorSettings();
		String subject = article.getSubject();
		FilterMode mode = settings.getSubjectFilterMode();

		if (mode == FilterMode.DISABLE) {

			if (log.isDebugEnabled())
				log.debug("Subject filter disabled, skipping filter.");

			return;

		} else if (mode == FilterMode.INCLUDE) {

			for (String filter : settings.getSubjectFilter()) {
				if (StringUtil.contains(subject, filter,
						true)) {
					if (log.isDebugEnabled())
						log.debug("Subject contains filter: "
								+ filter + " article will be included.");
					return;
				}
			}
			// Reached only when no filter matched the subject.
			throw new FilterException(FilterException.SUBJECT_NOT_INCLUDED,
					article);

		} else if (mode == FilterMode.EXCLUDE) {

			for (String filter : settings.getSubjectFilter()) {
				if (StringUtil.contains(subject, filter,
						true)) {
					throw new FilterException(FilterException.SUBJECT_EXCLUDED,
							article);
				}
			}
		}
	}

	protected void applyAuthorFilter(NNTPArticle article)
	throws FilterException {

		// Behaves like the subject filter but matches against the raw From header rather than the
		// parsed from-address used in log lines.
		NNTPCollectorSettings settings = (NNTPCollectorSettings) getCollectorSettings();
		String from = article.getFrom();
		FilterMode mode = settings.getAuthorFilterMode();

		if (mode == FilterMode.DISABLE) {

			if (log.isDebugEnabled())
				log.debug("Author filter disabled, skipping filter.");

			return;

		} else if (mode == FilterMode.INCLUDE) {

			for (String filter : settings.getAuthorFilter()) {
				if (StringUtil.contains(from, filter,
						true)) {
					if (log.isDebugEnabled())
						log.debug("Author contains filter: "
								+ filter + " article will be included.");
					return;
				}
			}
			throw new FilterException(FilterException.AUTHOR_NOT_INCLUDED,
					article);

		} else if (mode == FilterMode.EXCLUDE) {

			for (String filter : settings.getAuthorFilter()) {
				if (StringUtil.contains(from, filter,
						true)) {
					throw new FilterException(FilterException.AUTHOR_EXCLUDED,
							article);
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////

	public int compareTo(ArticleProcessor other) {
		// Ordering is delegated entirely to the articles' own compareTo.
		NNTPArticle article2 = other.getArticle();
		return article.compareTo(article2);
	}

	public boolean equals(Object other) {
		// Two processors are equal when their articles are equal; null or any other type is
		// unequal.
		if (other instanceof ArticleProcessor) {
			ArticleProcessor otherProcessor = (ArticleProcessor) other;
			return article.equals(otherProcessor.getArticle());
		}
		return false;
	}

	public NNTPArticle getArticle() {
		return article;
	}

	public String toString() {
		return article.toString();
	}

}
