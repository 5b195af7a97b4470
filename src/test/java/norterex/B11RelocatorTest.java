/*
 * Checks when the repository relocator is applicable and enabled for an action context. It also
 * scripts the settings dialog opened by `RepositoryRelocator.openSettings` and records whether OK
 * is enabled for three name and email combinations, using a runnable queued with `asyncExec`.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B11RelocatorTest {
	@TempDir
	Path dir;

	@Test
	void appliesToTheOpenRepositoryWhenItsTargetIsEditable() {
		RepositoryRelocator relocator = new RepositoryRelocator(new RepositoryGroup("all", GroupingKind.MANUAL, null),
				new ServiceContext(new ProgressMonitor(), Executors.newSingleThreadExecutor(), new ChangeNotifier()), new RepositoryStore());

		ActionContext context = new ActionContext();
		// An empty context has no repository, so the relocator does not apply.
		assertFalse(relocator.isApplicable(context));
		context.setRepoState(new RepoState(dir, ConfigFactory.getDefault()));
		// A repository state alone is enough to enable it.
		assertTrue(relocator.isEnabled(context));

		// Sets a target whose single method answers false: the relocator still applies but becomes
		// disabled.
		context.getTargetSelection().setTarget((EditableTarget) () -> false);
		assertTrue(relocator.isApplicable(context));
		assertFalse(relocator.isEnabled(context));
	}

	@Test
	void settingsDisableOkWhileTheNameOrTheEmailIsEmpty() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final List<Boolean> ok = new ArrayList<>();
		// Queued before the dialog opens, so it runs from the dialog's event loop; it must press
		// Cancel so that `openSettings` returns and the assertion can run.
		Display.getDefault().asyncExec(() -> {
			// The first open shell is taken to be the settings dialog.
			final Shell shell = Display.getDefault().getShells()[0];
			final List<Text> fields = SwtTestSupport.findAll(shell, Text.class);
			// Tries an empty name, then both fields filled, then an empty email, recording OK's
			// state after each pair.
			for (String[] entered : new String[][] {{"", "t@example.com"}, {"Test", "t@example.com"}, {"Test", ""}}) {
				fields.get(0).setText(entered[0]);
				fields.get(1).setText(entered[1]);
				ok.add(SwtTestSupport.findAll(shell, Button.class).stream().anyMatch(button -> "OK".equals(button.getText()) && button.isEnabled()));
			}
			SwtTestSupport.click(shell, "Cancel");
		});
		RepositoryRelocator.openSettings(new RepoState(repo, ConfigFactory.getDefault()), false, new ProgressMonitor());

		// OK is enabled only when both fields are non-empty.
		assertEquals(List.of(false, true, false), ok);
	}
}
