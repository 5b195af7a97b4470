package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesTest {

	@AfterEach
	void clear() {
		System.clearProperty("checkout.fixEols");
		System.clearProperty("log.branchOrder");
		System.clearProperty("log.branchPriorities");
		System.clearProperty("log.graph.sortingRootOrder");
		System.clearProperty("nodecache.subtrees.enabled");
	}

	@Test
	void booleanPropertyReadsDefaultThenValueSetForItsKey() {
		assertTrue(new FixEolsProperty().getValue());
		System.setProperty("checkout.fixEols", "false");
		assertFalse(new FixEolsProperty().getValue());
	}

	@Test
	void descriptorOnClassDeclarationIsRead() {
		assertTrue(new SubtreesEnabledProp().getValue());
		System.setProperty("nodecache.subtrees.enabled", "false");
		assertFalse(new SubtreesEnabledProp().getValue());
	}

	@Test
	void stringPropertyFallsBackToAlternateKey() {
		assertEquals("develop,feature,release,master,hotfix,support", new BranchOrderOption().getValue());
		System.setProperty("log.branchPriorities", "master,develop,feature,release,hotfix,support");
		assertEquals("master,develop,feature,release,hotfix,support", new BranchOrderOption().getValue());
		System.setProperty("log.branchOrder", "feature,develop,release,master,hotfix,support");
		assertEquals("feature,develop,release,master,hotfix,support", new BranchOrderOption().getValue());
	}

	@Test
	void stringPropertyRejectsValueOutsideItsOptions() {
		System.setProperty("log.graph.sortingRootOrder", "byTime");
		assertEquals("byTime", new SortingRootOrderProp().getValue());
		System.setProperty("log.graph.sortingRootOrder", "sideways");
		assertEquals("downmost", new SortingRootOrderProp().getValue());
	}
}
