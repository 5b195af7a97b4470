/*
 * Checks two small diff helpers. BranchLabel lowercases only its first letter, and only when built
 * to allow it. Markers compare both of their sides.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DiffPiecesTest {

	@Test
	void branchLabelLowercasesFirstLetterOnlyWhenAllowed() {
		assertEquals("merge into main", new BranchLabel("Merge into main", true).getText(true));
		assertEquals("Merge into main", new BranchLabel("Merge into main", true).getText(false));
		// Built with false, the label keeps HEAD as is even when lowercase text is asked for, and
		// an empty label stays empty.
		assertEquals("HEAD", new BranchLabel("HEAD", false).getText(true));
		assertEquals("", new BranchLabel("", true).getText(true));
	}

	@Test
	void markersCompareBothSides() {
		Markers left = new Markers(Map.of(1, "a"), Map.of());
		assertTrue(Markers.sameAs(left, new Markers(Map.of(1, "a"), Map.of())));
		// The same entry on the other side counts as different.
		assertFalse(Markers.sameAs(left, new Markers(Map.of(), Map.of(1, "a"))));
		assertFalse(left.isEmpty());
		assertTrue(Markers.EMPTY.isEmpty());
	}
}
