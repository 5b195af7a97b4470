/*
 * Checks when the stash-rename command is offered and what it does without a stash. A hand-built
 * invocation supplies the stash selection, whether files are selected and whether the stash view
 * is active, and it records the hints shown to the user.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StashRenameCommandTest {
	private final List<String> hints = new ArrayList<>();
	/**
	 * Runnable::run makes any work the command submits run on the test thread.
	 */
	private final StashRenameCommand command = new StashRenameCommand(new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier()));

	private CommandInvocation invocation(List<StashEntry> stashes, boolean files, boolean stashView) {
		return new CommandInvocation() {
			public RepoState getRepository() {
				return new RepoState(Path.of("."), ConfigFactory.getDefault());
			}

			public StashSelection getStashSelection() {
				return new StashSelection(stashes, files);
			}

			public SubmoduleSelection getSubmoduleSelection() {
				return new SubmoduleSelection(List.of());
			}

			public ActiveView getActiveView() {
				return () -> stashView;
			}

			public boolean hasStashView() {
				return stashView;
			}

			public void showHint(String hint) {
				hints.add(hint);
			}
		};
	}

	@Test
	void offeredForOneStashInTheStashView() {
		final CommandInvocation one = invocation(List.of(new StashEntry("stash@{0}", "WIP")), false, true);
		assertTrue(command.isEnabled(one));
		assertTrue(command.isVisible(one));
		// When offered the priority is 1, while two selected stashes give -1.
		assertEquals(1, command.getPriority(one));
	}

	@Test
	void notOfferedForFilesOrSeveralStashes() {
		final StashEntry a = new StashEntry("stash@{0}", "a");
		assertFalse(command.isEnabled(invocation(List.of(a), true, true)));
		final CommandInvocation two = invocation(List.of(a, new StashEntry("stash@{1}", "b")), false, true);
		assertFalse(command.isVisible(two));
		assertEquals(-1, command.getPriority(two));
	}

	@Test
	void executeWithoutStashAsksToSelectOne() {
		// An empty stash selection makes execute show a hint instead of renaming, and the hint
		// text is checked exactly.
		command.execute(invocation(List.of(), false, true));
		assertEquals(List.of("Select the stash to rename."), hints);
	}
}
