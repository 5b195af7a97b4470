/*
 * Checks that a set of branch tips, filled in any order, finds the tip of a branch at or just
 * before a position, matching branches by name rather than instance. It also steps from one tip to
 * the next on that branch, and the topic tip at 4 is never returned for main.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class RefEntrySetTest {
	@Test
	void findsNearestTipAtOrBeforeAndNextAfter() {
		Branch main = new Branch("main");
		BranchTip t2 = new BranchTip(main, 2);
		BranchTip t5 = new BranchTip(main, 5);
		BranchTip t9 = new BranchTip(main, 9);
		BranchTip other = new BranchTip(new Branch("topic"), 4);
		RefEntrySet set = new RefEntrySet();
		set.add(t9);
		set.add(t2);
		set.add(other);
		set.add(t5);
		assertSame(t5, set.find(main, 7));
		assertSame(t5, set.find(new Branch("main"), 5));
		assertNull(set.find(main, 1));
		assertSame(t5, set.findNext(t2));
		assertSame(t9, set.findNext(t5));
		assertNull(set.findNext(t9));
	}
}
