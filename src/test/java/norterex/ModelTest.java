/*
 * Builds a three-level chain of model locations under one root path, from the root through lib to
 * lib/inner, with each location pointing at its parent. It checks how a Model activates, replaces,
 * removes, clears and merges the ModelManagers at those locations. It also checks the order in
 * which plain and priority listeners are told about each change. All events are appended to one
 * shared list as "tag:event" strings.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModelTest {
	/**
	 * The root path is never read from disk; it only serves to tell the locations apart.
	 */
	private final Path root = Path.of("/tmp/repo");
	private final ModelLocation top = new ModelLocation(root, UrlFactory.ROOT, null);
	/**
	 * The third argument is the parent location, so sub and nested chain back to top.
	 */
	private final ModelLocation sub = new ModelLocation(root, UrlFactory.of("lib"), top);
	private final ModelLocation nested = new ModelLocation(root, UrlFactory.of("lib/inner"), sub);
	private final List<String> events = new ArrayList<>();

	/**
	 * Each callback appends its tag and event, plus the manager's location name where there is
	 * one, so the order across both listeners is visible.
	 */
	private ModelListener listener(String tag) {
		return new ModelListener() {
			public void onLocationsChanged(Model model) { events.add(tag + ":changed"); }
			public void onModelAdded(ModelManager m, Model model) { events.add(tag + ":added " + m.getLocation().getName()); }
			public void onModelRemoved(ModelManager m, Model model) { events.add(tag + ":removed " + m.getLocation().getName()); }
			public void onModelActivated(ModelManager m, Model model) { events.add(tag + ":activated " + m.getLocation().getName()); }
			public void onModelUpdated(ModelManager m, Model model) { events.add(tag + ":updated"); }
			public void onModelReplaced(ModelManager m, Model model) { events.add(tag + ":replaced"); }
		};
	}

	private static ModelManager manager(ModelLocation location) {
		// A working-tree model with no submodules and no snapshot.
		return new ModelManager(new WorkingTreeModel(location, List.of(), null));
	}

	@Test
	void activateReplacesAndNotifiesListenersInOrder() {
		Model model = new Model(sub, new ModelOptions());
		// A model built at sub still reports top as its top location, reached through the parent
		// chain.
		assertSame(top, model.getTopLocation());
		model.addListener(listener("a"));
		model.addPriorityListener(listener("p"));
		ModelManager first = manager(top);
		model.activate(first);
		// For each event, the plain listener hears first and the priority listener second, in the
		// order added, activated, changed.
		assertEquals(List.of("a:added repo", "p:added repo", "a:activated repo", "p:activated repo", "a:changed", "p:changed"), events);
		events.clear();
		ModelManager second = manager(top);
		model.activate(second);
		// Activating a second manager for the same location disposes the first one and reports its
		// removal before anything else.
		assertTrue(first.isDisposed());
		assertEquals("a:removed repo", events.get(0));
		assertSame(second, model.findModel(root));
	}

	@Test
	void removeDropsLocationAndNestedButKeepsParent() {
		Model model = new Model(top, new ModelOptions());
		ModelManager topModel = manager(top);
		ModelManager subModel = manager(sub);
		ModelManager nestedModel = manager(nested);
		model.activate(topModel);
		model.activate(subModel);
		model.activate(nestedModel);
		// Removing lib also drops lib/inner, which lies below it, while the root location stays.
		model.remove(sub);
		assertEquals(Set.of(UrlFactory.ROOT), model.getLocations());
		assertTrue(subModel.isDisposed() && nestedModel.isDisposed());
		assertFalse(topModel.isDisposed());
		// Removing a location under a different root path throws UncheckedException.
		assertThrows(UncheckedException.class, () -> model.remove(new ModelLocation(Path.of("/other"), UrlFactory.ROOT, null)));
		// clear disposes the managers that remain, and afterwards no model is found at top.
		model.clear();
		assertTrue(topModel.isDisposed());
		assertNull(model.getModelAt(top));
	}

	@Test
	void mergeModelDropsVanishedSubmodulesAndTakesRootSnapshot() {
		Model model = new Model(top, new ModelOptions());
		model.activate(manager(sub));
		model.activate(manager(nested));
		ModelSnapshot snapshot = new ModelSnapshot(top, () -> null, Defaults.EMPTY, Defaults.EMPTY);
		ModelManager merged = new ModelManager(new WorkingTreeModel(top, List.of(UrlFactory.of("lib")), snapshot));
		// The merged root lists lib as its submodule, so lib and lib/inner stay, and the merged
		// snapshot becomes the model's snapshot.
		model.mergeModel(merged);
		assertEquals(Set.of(UrlFactory.of("lib"), UrlFactory.of("lib/inner")), model.getLocations());
		assertSame(snapshot, model.getSnapshot());
		// An empty submodule list drops both locations.
		model.mergeModel(new ModelManager(new WorkingTreeModel(top, List.of(), snapshot)));
		assertEquals(Set.of(), model.getLocations());
	}

	@Test
	void mergeModelDisposesAndReportsDroppedSubmodules() {
		Model model = new Model(top, new ModelOptions());
		ModelManager subModel = manager(sub);
		model.activate(subModel);
		model.addListener(listener("a"));
		// The dropped submodule's manager is disposed, and the listener is told about its removal.
		model.mergeModel(new ModelManager(new WorkingTreeModel(top, List.of(), null)));
		assertTrue(subModel.isDisposed());
		assertTrue(events.contains("a:removed " + sub.getName()));
	}
}
