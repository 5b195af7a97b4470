/*
 * Builds a model with a root working tree and a "lib" working tree whose location has the root as
 * its parent, then feeds it change notices for the nested tree's path. A CHANGED notice must
 * report the nested manager as replaced. A REMOVED notice must leave no model found for that path,
 * while the model's root keeps the root location's path.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B42RegistryModelTest {
	@Test
	void changeNotificationReloadsAWorkingTreeAndARemovalDropsIt(@TempDir Path dir) {
		ModelLocation root = new ModelLocation(dir, UrlFactory.ROOT, null);
		ModelLocation sub = new ModelLocation(dir, UrlFactory.of("lib"), root);
		Model model = new Model(root, new ModelOptions());
		ModelManager subModel = new ModelManager(new WorkingTreeModel(sub, List.of(), null));
		model.activate(new ModelManager(new WorkingTreeModel(root, List.of(), null)));
		model.activate(subModel);
		List<ModelManager> replaced = new ArrayList<>();
		// Only onModelReplaced records anything, so the list holds exactly the managers the model
		// reported as replaced.
		model.addListener(new ModelListener() {
			public void onLocationsChanged(Model m) {
			}

			public void onModelAdded(ModelManager wtModel, Model location) {
			}

			public void onModelRemoved(ModelManager wtModel, Model location) {
			}

			public void onModelActivated(ModelManager wtModel, Model location) {
			}

			public void onModelUpdated(ModelManager m, Model location) {
			}

			public void onModelReplaced(ModelManager m, Model location) {
				replaced.add(m);
			}
		});

		model.handleChange(new RepoPath(dir, sub.getRoot(), ChangeKind.CHANGED));
		assertEquals(List.of(subModel), replaced);

		// Removal drops the nested tree only; the assertSame check shows the root entry still sits
		// at the same path object.
		model.handleChange(new RepoPath(dir, sub.getRoot(), ChangeKind.REMOVED));
		assertNull(model.findModel(sub.getRoot()));
		assertSame(root.getRoot(), model.getRoot().getPath());
	}
}
