package com.sybetia.collector.nntp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.net.nntp.NewsgroupInfo;
import org.apache.log4j.Logger;

/**
 * Walks the group cursors and hands each article to the manager for
 * processing. This class is meant to be run in a separate thread.
 */
public class CursorProcessor implements Runnable {
	private static Logger logger = Logger.getLogger(CursorProcessor.class);
	
    /** 
     * Points to the next article in each newsgroup to process. The NNTP 
     * protocol provides a range of articles for each group. This holds the
     * id of the current article for each group. 
     */
    private List<GroupCursor> cursors = new ArrayList<GroupCursor>();
    
	private NNTPCollectorManager manager;
	
	public CursorProcessor(NNTPCollectorManager manager, List<GroupCursor> cursors) {
		this.manager = manager;
		this.cursors = cursors;
	}
	
	/**
	 * Cursors are visited round-robin, one article per group per pass, until every group is
	 * exhausted.
	 */
	public void run() {
		while (cursors.size() > 0) {
			List<GroupCursor> exhausted = new ArrayList<GroupCursor>();
			
			for (GroupCursor cursor : cursors) {
				long index = cursor.getCurrentIndex();
			
				NewsgroupInfo info = cursor.getGroupInfo();
			
				NNTPArticle article = new NNTPArticle(info.getNewsgroup(), index);
			
				if (logger.isDebugEnabled()) {
					logger.debug("Processing index: " + cursor.toString());
					logger.debug("Generating NNTPArticle: " + article.toString());
				}
			
				// The cursor is advanced and checked for exhaustion before the send loop, so the
				// last article of a group is still sent even though its cursor is queued for
				// removal.
				cursor.setCurrentIndex(index + 1);
			
				if (cursor.isExhausted())
					exhausted.add(cursor);

				boolean sent = false;
				// The loop spins until the article is accepted; while the manager is not running
				// it busy-waits with no sleep.
				while (!sent) {
					try {
						// Calling interrupted() clears the interrupt flag, and returning here
						// leaves the rest of the cursors unprocessed.
						if (Thread.interrupted())
							return;

						if (manager.isRunning()) {
							manager.processArticle(article);
							sent = true;
						}
					} catch (RejectedExecutionException e) {
						// The work queue is full; wait and retry. An interrupt during the wait is kept
						// for the check above.
						try { Thread.sleep(500); } catch (InterruptedException e2) { Thread.currentThread().interrupt(); }
					}
				}
			}
			
			// Exhausted cursors are removed after the pass so the list is never changed while the
			// for-each loop is iterating over it.
			for (GroupCursor cursor : exhausted) {
				cursors.remove(cursor);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Finished processing");
		}
	}
}
