/*
 * Drives `CheckoutDialog` for the remote branch `origin/feature` under different local branch
 * states and sets of existing branch names. `run` queues the user script on the display, closes
 * the shell if the script left it open, and returns what `open()` reports. Clicking OK yields
 * true, while closing through `run` yields false. The tests check default radio choices, OK and
 * name-field enablement, the warning labels, name sanitizing, and the refs and fast-forward flags
 * the dialog reports afterwards.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class B12CheckoutDialogTest {
	private static final RefName REMOTE = RefName.of("refs/remotes/origin/feature");
	private static final RefName LOCAL = RefName.of("refs/heads/feature");

	/**
	 * Walks the whole widget tree depth-first and collects every control of the given type, in
	 * tree order.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	private static Button button(Shell shell, String prefix) {
		// Returns the first button whose text starts with the prefix and throws if there is none,
		// failing the test.
		return find(shell, Button.class).stream().filter(b -> b.getText().startsWith(prefix)).findFirst().orElseThrow();
	}

	private static void select(Button radio) {
		radio.setSelection(true);
		// Sets the radio button and fires its Selection event, because programmatic selection
		// notifies no listener.
		radio.notifyListeners(SWT.Selection, null);
	}

	/**
	 * The script is queued before `open()` so it runs inside the dialog's event loop; closing the
	 * shell afterwards guarantees `open()` returns.
	 */
	private static boolean run(CheckoutDialog dialog, Consumer<Shell> user) {
		Display.getDefault().asyncExec(() -> {
			user.accept(dialog.getShell());
			if (!dialog.getShell().isDisposed()) {
				dialog.getShell().close();
			}
		});
		return dialog.open();
	}

	private static CheckoutDialog dialog(RefName localRef, BranchRelation relation, Set<String> branches) {
		// The set holds the local branch names that already exist, which the dialog uses when it
		// suggests and checks new names.
		return new CheckoutDialog(REMOTE, localRef, relation, false, false, new BranchNames(branches), new ProgressMonitor());
	}

	@Test
	void remoteBranchIsCheckedOutAsNewTrackingBranch() {
		// With no local branch, tracking the remote is the default, and the new branch name is
		// suggested from the remote branch's short name.
		CheckoutDialog dialog = dialog(null, null, Set.of("main"));
		List<String> name = new ArrayList<>();
		assertTrue(run(dialog, shell -> {
			name.add(find(shell, Text.class).get(0).getText());
			assertTrue(button(shell, "Track remote branch").getSelection());
			dialog.getOkButton().notifyListeners(SWT.Selection, null);
		}));
		assertEquals("feature", name.get(0));
		assertEquals(RefName.of("refs/heads/feature"), dialog.getNewBranchRef());
		assertEquals(REMOTE, dialog.getCheckoutTarget());
		// A new tracking branch reports a fast-forward merge but not a fast-forward of an existing
		// branch.
		assertTrue(dialog.isFastForwardMerge());
		assertFalse(dialog.isFastForward());
	}

	@Test
	void behindLocalBranchIsFastForwarded() {
		// A local branch that is behind defaults to fast-forwarding it, and the name field is
		// disabled because no branch is created.
		CheckoutDialog dialog = dialog(LOCAL, BranchRelation.behind, Set.of("feature"));
		assertTrue(run(dialog, shell -> {
			assertTrue(button(shell, "Checkout and fast-forward local branch 'feature'").getSelection());
			assertFalse(find(shell, Text.class).get(0).isEnabled());
			dialog.getOkButton().notifyListeners(SWT.Selection, null);
		}));
		assertEquals(LOCAL, dialog.getCheckoutTarget());
		assertTrue(dialog.isFastForward());
		assertNull(dialog.getNewBranchRef());
	}

	@Test
	void branchNameIsCheckedOnlyWhileABranchIsCreated() {
		// Both `feature` and `branch` already exist, so with local and remote diverged the
		// suggested name comes out as `branch2`.
		CheckoutDialog dialog = dialog(LOCAL, BranchRelation.diverged, Set.of("feature", "branch"));
		List<Boolean> okEnabled = new ArrayList<>();
		List<String> notes = new ArrayList<>();
		// The dialog is closed by `run` rather than by OK, so `open()` reports false.
		assertFalse(run(dialog, shell -> {
			Text name = find(shell, Text.class).get(0);
			assertTrue(button(shell, "Create local branch").getSelection());
			assertEquals("branch2", name.getText());
			// An invalid ref name and an empty name both disable OK while a branch is being
			// created.
			name.setText("bad..name");
			okEnabled.add(dialog.getOkButton().isEnabled());
			name.setText("");
			okEnabled.add(dialog.getOkButton().isEnabled());
			// Choosing not to create a branch re-enables OK and disables the name field, so the
			// empty name no longer matters.
			select(button(shell, "Don't create local branch"));
			okEnabled.add(dialog.getOkButton().isEnabled());
			okEnabled.add(name.isEnabled());
			// Labels are collected after each of the two radio switches, capturing the
			// detached-commit warning and the divergence note.
			find(shell, Label.class).forEach(label -> notes.add(label.getText()));
			select(button(shell, "Checkout local branch"));
			find(shell, Label.class).forEach(label -> notes.add(label.getText()));
		}));
		assertEquals(List.of(false, false, true, false), okEnabled);
		assertTrue(notes.stream().anyMatch(text -> text.startsWith("Be careful when checking out a commit")));
		assertTrue(notes.stream().anyMatch(text -> text.startsWith("Local and remote branch are diverged")));
	}

	@Test
	void typedNameIsSanitized() {
		CheckoutDialog dialog = dialog(null, null, Set.of());
		List<String> name = new ArrayList<>();
		run(dialog, shell -> {
			Text text = find(shell, Text.class).get(0);
			// The space and the colon are each replaced by a hyphen as the text is entered.
			text.setText("my new:branch");
			name.add(text.getText());
		});
		assertEquals("my-new-branch", name.get(0));
	}
}
