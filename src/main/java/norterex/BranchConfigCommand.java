/*
 * Writes the given branch's name under the key "branch" in the repository's config store, opening
 * the store before the set and saving it after.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BranchConfigCommand extends RepositoryAction {
	public BranchConfigCommand(@NotNull GitRepository2 repository) {
		super(repository);
	}

	public void setBranchConfig(RefName branch) {
		final ConfigStore configStore = getRepository().getConfig();
		configStore.open();
		configStore.set("branch", branch.getName());
		configStore.save();
	}
}
