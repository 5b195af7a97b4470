/*
 * Checks when the submodule sync and unregister commands are enabled or visible, using a stub
 * invocation that supplies a chosen repository, submodule selection and branch selection. Both
 * commands must accept exactly one GIT submodule with a non-null state and reject SVN,
 * uninitialized or doubled selections. Sync must also accept a branch selection, and is rejected
 * when there is no repository.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B10SubmoduleCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Only the repository, submodules and branches vary between calls: the stash selection is
	 * always empty, there is no stash view, the active view answers false and hints are dropped.
	 */
	private CommandInvocation invocation(RepoState repository, List<SubmoduleEntry> submodules, List<BranchEntry> branches) {
		return new CommandInvocation() {
			public RepoState getRepository() {
				return repository;
			}

			public StashSelection getStashSelection() {
				return new StashSelection(List.of(), false);
			}

			public SubmoduleSelection getSubmoduleSelection() {
				return SubmoduleSelection.of(submodules);
			}

			public BranchSelection getBranchSelection() {
				return new BranchSelection(branches);
			}

			public ActiveView getActiveView() {
				return () -> false;
			}

			public boolean hasStashView() {
				return false;
			}

			public void showHint(String hint) {
			}
		};
	}

	@Test
	void offeredForOneInitializedGitSubmoduleOrABranch() throws Exception {
		B04GitTestSupport.git(dir, "init", "-q");
		final RepoState repository = new RepoState(dir, ConfigFactory.getDefault());
		// `Runnable::run` as the executor runs any submitted work immediately on the calling
		// thread.
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final SubmoduleSyncCommand sync = new SubmoduleSyncCommand(services, id -> null);
		final SubmoduleUnregisterCommand unregister = new SubmoduleUnregisterCommand(services);
		final SubmoduleRef ref = new SubmoduleRef(repository, UrlFactory.of("lib"));
		final SubmoduleEntry git = new SubmoduleEntry(ref, SubmoduleType.GIT, SubmoduleState.MODIFIED);
		final SubmoduleEntry svn = new SubmoduleEntry(ref, SubmoduleType.SVN, SubmoduleState.MODIFIED);
		// A null state is how an uninitialized submodule is modelled here.
		final SubmoduleEntry uninitialized = new SubmoduleEntry(ref, SubmoduleType.GIT, null);

		for (ContextCommand command : List.of(sync, unregister)) {
			assertTrue(command.isEnabled(invocation(repository, List.of(git), List.of())));
			assertFalse(command.isEnabled(invocation(repository, List.of(svn), List.of())));
			assertFalse(command.isEnabled(invocation(repository, List.of(uninitialized), List.of())));
			// The same entry twice counts as two selected submodules, which must disable both
			// commands.
			assertFalse(command.isEnabled(invocation(repository, List.of(git, git), List.of())));
		}
		// For unregister, an uninitialized submodule hides the command entirely, not just disables
		// it.
		assertFalse(unregister.isVisible(invocation(repository, List.of(uninitialized), List.of())));
		// Sync also accepts a selection of one local branch when no submodule is selected.
		assertTrue(sync.isEnabled(invocation(repository, List.of(), List.of(new BranchEntry(RefName.of("refs/heads/main"), repository)))));
		// Without a repository, even a valid GIT submodule must not enable sync.
		assertFalse(sync.isEnabled(invocation(null, List.of(git), List.of())));
	}
}
