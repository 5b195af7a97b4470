/*
 * Checks that the sorting-root-order setting is read from a system property, keeps a value that is
 * one of its options, and falls back to its default when unset or when the value is not an option.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesTest {

	/**
	 * Clearing the key after each test keeps a value set here from leaking into later tests.
	 */
	@AfterEach
	void clear() {
		System.clearProperty("log.graph.sortingRootOrder");
	}

	@Test
	void propertyReadsItsKeyAndFallsBackToDefaultOutsideItsOptions() {
		assertEquals("downmost", new SortingRootOrderProp().getValue());
		System.setProperty("log.graph.sortingRootOrder", "byTime");
		assertEquals("byTime", new SortingRootOrderProp().getValue());
		System.setProperty("log.graph.sortingRootOrder", "sideways");
		assertEquals("downmost", new SortingRootOrderProp().getValue());
	}
}
