/*
 * Tests the conflict banner on real merge conflicts, for a plain file and for a submodule pointer.
 * Each test builds a conflicting merge, shows the panel in a 900 by 100 shell with buttons from a
 * provider, and hands it the conflicted entry. It then checks the styled message, the bold state
 * words and which buttons are shown. In the file test, clicking "Take Theirs" resolves the
 * conflict and a null entry hides the banner again.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B25BannerTest {
	@TempDir
	Path tmp;
	/**
	 * Kept in a field so the after-each method can dispose it even when an assertion fails.
	 */
	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * Merges "other" with a fixed identity. The exit status is ignored because a merge that stops
	 * on conflicts exits with an error.
	 */
	private static void mergeWithConflicts(Path repo) throws Exception {
		final List<String> cmd = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "merge", "other"));
		new ProcessBuilder(cmd).directory(repo.toFile()).redirectErrorStream(true).start().waitFor();
	}

	private static ConflictedEntry find(Path repo, String path) {
		return ConflictedEntry.find(UrlFactory.of(path), new GitRepository2(repo, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT));
	}

	/**
	 * The controls are created, the buttons set up, and the shell then sized and opened. Opening
	 * the sized shell lays the buttons out with real bounds, which the file test filters on.
	 */
	private Composite showBanner(ConflictBannerPanel banner, ButtonProvider provider) {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		final Composite control = banner.createControl(shell);
		banner.initButtons(provider);
		shell.setSize(900, 100);
		shell.open();
		return control;
	}

	/**
	 * Any action id missing from the map gets a CheckableAction titled with the id's string, so
	 * most buttons show their id names.
	 */
	private static ButtonProvider titled(Map<ActionId, CheckableAction> actions) {
		return id -> actions.getOrDefault(id, new CheckableAction(id.toString()));
	}

	@Test
	void conflictedFileShowsItsStateAndTakeTheirsResolvesIt() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "other");
		Files.writeString(repo.resolve("file.txt"), "theirs\n");
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "theirs");
		B04GitTestSupport.git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("file.txt"), "ours\n");
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "ours");
		mergeWithConflicts(repo);
		final ProgressMonitor monitor = new ProgressMonitor();
		// When toggled, runs a THEIRS resolution of file.txt on the calling thread through
		// Runnable::run.
		final CheckableAction takeTheirs = new CheckableAction("Take Theirs") {
			@Override
			protected void onToggle() {
				new ResolveSelection(new ResolveRunner(ResolveOption.THEIRS, true), new ServiceContext(monitor, Runnable::run, new ChangeNotifier()), List.of(new RepoRef(repo.resolve("file.txt"))),
						new RepoLocation(repo), null, monitor, new TaskName("Resolve")).run();
			}
		};
		final ConflictBannerPanel banner = new ConflictBannerPanel();
		final Composite control = showBanner(banner, titled(Map.of(Actions.RESOLVE_TAKE_THEIRS, takeTheirs)));

		banner.setConflictedItem(find(repo, "file.txt"));
		// Drains pending events so the banner's layout and text updates are done before widgets
		// are read.
		while (Display.getDefault().readAndDispatch()) {
		}

		final StyledText text = SwtTestSupport.findAll(control, StyledText.class).get(0);
		assertEquals("The file is in Conflicted (both modified) state.", text.getText());
		// The first style range must cover exactly the state words and make them bold.
		final StyleRange bold = text.getStyleRanges()[0];
		assertEquals("Conflicted (both modified)", text.getText().substring(bold.start, bold.start + bold.length));
		assertEquals(SWT.BOLD, bold.fontStyle);
		final List<String> shown = new ArrayList<>();
		for (Button button : SwtTestSupport.findAll(control, Button.class)) {
			// Only visible buttons with a non-zero width count as shown.
			if (button.getVisible() && button.getBounds().width > 0) {
				shown.add(button.getText());
			}
		}
		// Only the provided action has a custom title; the rest show their id names, in widget
		// order.
		assertEquals(List.of("resolve", "resolveTakeOurs", "conflictSolver", "Take Theirs", "recreateConflict"), shown);
		assertTrue(control.getVisible());

		SwtTestSupport.click(control, "Take Theirs");

		assertEquals("theirs\n", Files.readString(repo.resolve("file.txt")));
		// "M  file.txt" means the resolved content is staged and the conflict is gone.
		assertEquals("M  file.txt", B04GitTestSupport.git(repo, "status", "--porcelain"));
		banner.setConflictedItem(null);
		assertFalse(control.getVisible());
	}

	@Test
	void conflictedSubmoduleOffersNeitherResolveNorTheirs() throws Exception {
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 1);
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "theirs");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "their pointer");
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "ours", "main");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "our pointer");
		B04GitTestSupport.git(sub, "checkout", "-q", "main");
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		B04GitTestSupport.git(repo, "submodule", "add", "-q", sub.toString(), "mod");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "add submodule");
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "other");
		// Inside the submodule clone the branches exist only as remote-tracking refs, so they are
		// checked out as origin/theirs and origin/ours.
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", "origin/theirs");
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "their pointer");
		B04GitTestSupport.git(repo, "checkout", "-q", "main");
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", "origin/ours");
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "our pointer");
		mergeWithConflicts(repo);
		final ConflictBannerPanel banner = new ConflictBannerPanel();
		final Composite control = showBanner(banner, titled(Map.of()));

		banner.setConflictedItem(find(repo, "mod"));

		assertEquals("The submodule is in Conflicted (both modified) state.", SwtTestSupport.findAll(control, StyledText.class).get(0).getText());
		final List<String> shown = new ArrayList<>();
		for (Button button : SwtTestSupport.findAll(control, Button.class)) {
			if (button.getVisible()) {
				shown.add(button.getText());
			}
		}
		// A conflicted submodule must not offer "resolve" or a take-theirs button.
		assertEquals(List.of("resolveTakeOurs", "conflictSolver", "recreateConflict"), shown);
	}
}
