/*
 * Extends the commons-net Article with its owning group, a set of parsed header values (content
 * type, transfer encoding, boundary, attachment name, begin line) and a Reader over the body.
 * Callers fill these in after construction. Identity rests on group and article number: equals and
 * hashCode use the group object and the number, while compareTo orders by group name and then
 * number. This lets articles be sorted and used as set or map keys.
 */
package com.sybetia.collector.nntp;

import com.sybetia.collector.Item;
import com.sybetia.net.nntp.NNTPGroup;

import java.io.Reader;

import org.apache.commons.net.nntp.Article;

/**
 * An NNTP Article stored in a newsgroup. 
 */
public class NNTPArticle extends Article implements Item, Comparable<NNTPArticle> {
	private NNTPGroup group;
	private String beginLine;
	private String transferEncoding;
	private String boundary;
	private String attachmentName;
	private Reader content;
	private String contentTypeHeader;
	
	/**
	 * The constructors that take a name wrap it in a new NNTPGroup; the constructors without an
	 * index leave the article number unset.
	 */
	public NNTPArticle(String group) {
		this.group = new NNTPGroup(group);
	}
	
	public NNTPArticle(String group, long index) {
		this.group = new NNTPGroup(group);
		setArticleNumber(index);
	}
	
	public NNTPArticle(NNTPGroup group) {
		this.group = group;
	}
	
	public NNTPArticle(NNTPGroup group, long index) {
		this.group = group;
		setArticleNumber(index);
	}
	
	public Reader getContent() {
		return content;
	}
	
	public void setContent(Reader content) {
		this.content = content;
	}

	public NNTPGroup getGroup() {
		return group;
	}

	public String getContentTypeHeader() {
		return contentTypeHeader;
	}

	public void setContentTypeHeader(String contentTypeHeader) {
		this.contentTypeHeader = contentTypeHeader;
	}

	/**
	 * @return Returns the transferEncoding.
	 */
	public String getTransferEncoding() {
		return transferEncoding;
	}
	/**
	 * @param transferEncoding The transferEncoding to set.
	 */
	public void setTransferEncoding(String transferEncoding) {
		this.transferEncoding = transferEncoding;
	}
	/**
	 * @return Returns the boundary.
	 */
	public String getBoundary() {
		return boundary;
	}
	/**
	 * @param boundary The boundary to set.
	 */
	public void setBoundary(String boundary) {
		this.boundary = boundary;
	}
	/**
	 * @return Returns the attachmentName.
	 */
	public String getAttachmentName() {
		return attachmentName;
	}
	/**
	 * @param attachmentName The attachmentName to set.
	 */
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
	/**
	 * @return Returns the beginLine.
	 */
	public String getBeginLine() {
		return beginLine;
	}
	/**
	 * @param beginLine The beginLine to set.
	 */
	public void setBeginLine(String beginLine) {
		this.beginLine = beginLine;
	}

	/**
	 * Orders by group name first and then by article number, so article 9 of group a sorts before
	 * article 1 of group b.
	 */
	public int compareTo(NNTPArticle other) {
		int groupTest = getGroup().getName().compareTo(other.getGroup().getName());
		if (groupTest != 0)
			return groupTest;
		
		// The longs are compared rather than subtracted, because their difference could overflow
		// the int result.
		if (getArticleNumberLong() > other.getArticleNumberLong())
			return 1;
		else if (getArticleNumberLong() < other.getArticleNumberLong())
			return -1;
		return 0;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof NNTPArticle) {
			NNTPArticle a = (NNTPArticle)obj;

			if (!a.getGroup().equals(group))
				return false;
			
			if (a.getArticleNumberLong() != getArticleNumberLong())
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Built from the same group and number that equals compares, so equal articles hash alike as
	 * long as NNTPGroup keeps its hashCode in step with its equals.
	 */
	public int hashCode() {
		return group.hashCode() * 31 + Long.hashCode(getArticleNumberLong());
	}

	/**
	 * Returns the text between the first '<' and the next '>', so "Ann <box>" yields "box". If
	 * either bracket is missing, the whole From value comes back unchanged.
	 */
	public String getFromAddress() {
		String value = getFrom();
		int index1 = value.indexOf('<');
		if (index1 == -1)
			return value;

		int index2 = value.indexOf('>', index1 + 1);
		if (index2 == -1)
			return value;
			
		return value.substring(index1 + 1, index2);
	}	
	
	/**
	 * The subject is appended only when it is set, giving the group's string form, the number, and
	 * then " / " and the subject.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Group: ");
		buffer.append(group);
		buffer.append(" article: ");
		buffer.append(getArticleNumberLong());
		if (getSubject() != null) {
			buffer.append(" / ");
			buffer.append(getSubject());
		}
		
		return buffer.toString();
	}
}
