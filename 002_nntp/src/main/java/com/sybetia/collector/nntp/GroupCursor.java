package com.sybetia.collector.nntp;

import org.apache.commons.net.nntp.NewsgroupInfo;

/**
 * Tracks the starting and current article indexes for a given newsgroup.
 */
public class GroupCursor {
	/** The group to index, and its index range */
	private NewsgroupInfo groupInfo;

	/** The current index in the group */
	private long currentIndex = -1;
	
	/**
	 * The starting point for article indexing - for use building
	 * NNTPArticles. 
	 */
	private long startIndex = -1;
	
	public GroupCursor(NewsgroupInfo info) {
		this.groupInfo = info;
		this.currentIndex = info.getFirstArticleLong();
	}
	
	/**
	 * The cursor starts at whichever is later, the given start index or the group's first article.
	 * For example, first=100 and start=150 gives 150, while start=50 gives 100.
	 */
	public GroupCursor(NewsgroupInfo info, long startIndex) {
		this.groupInfo = info;
		this.startIndex = startIndex;
		if (startIndex > info.getFirstArticleLong())
			this.currentIndex = startIndex;
		else
			this.currentIndex = info.getFirstArticleLong();
	}
	
	/**
	 * Returns -1 when the one-argument constructor was used.
	 */
	public long getStartIndex() {
		return startIndex;
	}
	
	public long getCurrentIndex() {
		return currentIndex;
	}
	
	public void setCurrentIndex(long currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	public NewsgroupInfo getGroupInfo() {
		return groupInfo;
	}
	
	/**
	 * The cursor counts as exhausted only once the index has moved past the last article, so the
	 * last article itself is still processed.
	 */
	public boolean isExhausted() {
		return (currentIndex > groupInfo.getLastArticleLong());
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Group: ");
		buffer.append(groupInfo.getNewsgroup());
		buffer.append(" [");
		
		long firstIndex = groupInfo.getFirstArticleLong();
		
		// This uses the same clamp as the constructor, so that the displayed range matches where
		// walking began.
		if (startIndex > groupInfo.getFirstArticleLong())
			firstIndex = startIndex;
			
		buffer.append(firstIndex);
		buffer.append(" - ");
		buffer.append(groupInfo.getLastArticleLong());
		buffer.append("] total: ");
		// The range is inclusive, so 100-109 holds 10 articles.
		buffer.append(groupInfo.getLastArticleLong() - firstIndex + 1);
		buffer.append(" current index: ");
		buffer.append(currentIndex);
		return buffer.toString();
	}
	
}
