/*
 * Checks that a CursorProcessor held up by a manager which rejects every article as a full queue
 * can still be stopped by an interrupt.
 */
package com.sybetia.collector.nntp;

import static org.junit.jupiter.api.Assertions.*;

import com.sybetia.collector.content.DefaultContentServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.net.nntp.NewsgroupInfo;
import org.junit.jupiter.api.Test;

class CursorProcessorTest {

	@Test
	void anInterruptWhileWaitingForRoomInAFullQueueStopsTheProcessor() throws Exception {
		// the cursor sends article 1 and is then exhausted
		NewsgroupInfo info = new NewsgroupInfo();
		NNTPCollectorManager full = new NNTPCollectorManager(new NNTPCollectorContext(new NNTPCollectorSettings(), new DefaultContentServiceFactory())) {
			public boolean isRunning() {
				return true;
			}

			public void processArticle(NNTPArticle article) {
				throw new RejectedExecutionException("queue full");
			}
		};
		Thread processor = new Thread(new CursorProcessor(full, new ArrayList<GroupCursor>(List.of(new GroupCursor(info, 1)))));
		processor.start();
		while (processor.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
		processor.interrupt();
		// The join is bounded, so a processor that ignores the interrupt fails the test instead of
		// hanging it.
		processor.join(5000);
		assertFalse(processor.isAlive(), "the processor stops while it waits");
	}

}
