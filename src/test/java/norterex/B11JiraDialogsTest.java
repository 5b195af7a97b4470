/*
 * Checks how `JiraIssueDialog.create` picks a dialog class from the available transitions, and how
 * it orders the resulting options. It also covers how the resolve option ties its enabled state
 * and result to the checked versions. Each test creates a dialog with V2 preselected out of V1 and
 * V2 and inspects the package-visible `options`, `versions` and `selectedVersions`.
 * `createContent` must run before the selected versions are populated, and the dialog still open
 * after a test is cancelled.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class B11JiraDialogsTest {
	private static final JiraVersion V1 = new JiraVersion("1", "1.0", "released", 0);
	private static final JiraVersion V2 = new JiraVersion("2", "2.0", "unreleased", 1);
	private static final JiraTransition RESOLVE = new JiraTransition("5", "Resolve Issue", JiraTransitionType.resolve);
	private static final JiraTransition START = new JiraTransition("4", "Start Progress", JiraTransitionType.setInProgress);
	private static final JiraTransition CLOSE = new JiraTransition("2", "Close Issue", JiraTransitionType.close);

	private JiraIssueDialog dialog;

	/**
	 * Only the dialog held in the field at the end of the test is cancelled here.
	 */
	@AfterEach
	void dispose() {
		if (dialog != null) {
			dialog.close(OptionDialog.CANCEL);
		}
	}

	private JiraIssueDialog create(List<JiraTransition> transitions) {
		// Makes sure the SWT display exists on the test thread before any dialog widgets are
		// created.
		Display.getDefault();
		// The first version list is the initial selection and the second is every version offered;
		// `createContent` later shows `[V2]` as selected.
		dialog = JiraIssueDialog.create("NR-1", "Summary", List.of(V2), List.of(V1, V2), transitions, new UiSettings(), new ProgressMonitor());
		return dialog;
	}

	private static List<String> optionNames(JiraIssueDialog dialog) {
		return dialog.options.stream().map(option -> option.option.getName()).collect(Collectors.toList());
	}

	@Test
	void onlyInProgressTransitionsAskToStartProgress() {
		// With only an in-progress transition, the start-progress dialog is chosen and it offers
		// no versions.
		assertInstanceOf(StartProgressIssueDialog.class, create(List.of(START)));
		assertNull(dialog.versions);
	}

	@Test
	void resolveDialogSortsOptionsAndDropsCloseBesideResolve() {
		assertInstanceOf(ResolveIssueDialog.class, create(List.of(CLOSE, START, RESOLVE)));
		// When a resolve transition is present, close is dropped and resolve is listed before
		// start, whatever the input order was.
		assertEquals(List.of("Resolve Issue", "Start Progress"), optionNames(dialog));
		assertEquals(List.of(V1, V2), dialog.versions);

		dialog.close(OptionDialog.CANCEL);
		create(List.of(CLOSE, START));
		// Without resolve, close is kept and listed after start, and no version list is offered.
		assertEquals(List.of("Start Progress", "Close Issue"), optionNames(dialog));
		assertNull(dialog.versions);
	}

	@Test
	void resolvingTakesTheCheckedVersionsAndNeedsOne() {
		create(List.of(RESOLVE, START));
		dialog.createContent();
		// The preselected V2 becomes the checked selection once the content has been built.
		assertEquals(List.of(V2), dialog.selectedVersions);
		OptionAction resolve = dialog.options.get(0);
		assertTrue(resolve.isEnabled());

		dialog.selectedVersions = List.of();
		// `update` re-evaluates enablement: with no version checked, resolve is disabled while
		// start stays enabled.
		resolve.update();
		assertFalse(resolve.isEnabled());
		assertTrue(dialog.options.get(1).isEnabled());

		dialog.selectedVersions = List.of(V1);
		// Toggling resolve selects it, and the versions it returns are whatever is checked at that
		// moment.
		resolve.onToggle();
		assertEquals(RESOLVE, dialog.getSelectedOption());
		assertEquals(List.of(V1), dialog.getSelectedVersions());
	}

	@Test
	void versionsBelongOnlyToTheResolveOptionAndIgnoreChoosesNone() {
		create(List.of(RESOLVE, START));
		dialog.createContent();
		dialog.options.get(1).onToggle();
		assertEquals(START, dialog.getSelectedOption());
		// Versions are returned only when resolve is selected; choosing start yields null.
		assertNull(dialog.getSelectedVersions());

		dialog = create(List.of(RESOLVE));
		// The ignore action leaves both the selected option and the versions null.
		new IgnoreAction(dialog, "Ignore").onToggle();
		assertNull(dialog.getSelectedOption());
		assertNull(dialog.getSelectedVersions());
	}
}
