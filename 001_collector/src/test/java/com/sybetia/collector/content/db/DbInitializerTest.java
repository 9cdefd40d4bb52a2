/*
 * Runs initializers against an embedded Derby database in a temporary folder: the first run stores
 * version 1 without upgrading, a version 3 initializer on the same database upgrades once from 1
 * and stores 3, and a second run at 3 upgrades no further.
 */
package com.sybetia.collector.content.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbInitializerTest {

	static class Initializer extends AbstractDbInitializer {
		final int version;
		final List<Integer> upgrades = new ArrayList<Integer>();
		Initializer(EmbeddedDB db, int version) { super(db); this.version = version; }
		public int getVersion() { return version; }
		/**
		 * Records the old version it was given, so the test sees how often and from which version
		 * an upgrade ran.
		 */
		protected void upgrade(int oldVersion) { upgrades.add(oldVersion); }
	}

	@Test
	void firstRunRecordsTheVersionAndALowerOneUpgradesOnce(@TempDir Path dir) throws Exception {
		DerbyEmbeddedDB db = new DerbyEmbeddedDB(dir.resolve("db").toString(), true);
		Initializer first = new Initializer(db, 1);
		first.initialize();
		assertEquals(1, first.getStoredVersion());
		assertTrue(first.upgrades.isEmpty());

		Initializer newer = new Initializer(db, 3);
		newer.initialize();
		assertEquals(List.of(1), newer.upgrades);
		assertEquals(3, newer.getStoredVersion());
		newer.initialize();
		assertEquals(List.of(1), newer.upgrades, "an up to date version does not upgrade again");
		db.closeConnection();
	}

}
