/*
 * Drives real dialogs through the SWT event loop. openWith queues the simulated user's steps with
 * asyncExec, then opens the dialog; its blocking open runs the loop that executes them. find and
 * button locate widgets by type and label across nested composites, and press fires selection
 * events the way a click would. The tests cover the credentials dialog with and without storing
 * the password, and the submodule resolution choice.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B07DialogsTest {
	@TempDir
	Path dir;

	/**
	 * Depth first, each child before its own descendants and in child order. The tests rely on
	 * this order: the first Text is the user name and the second is the password.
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

	private static Button button(Shell shell, String text) {
		// Matches the exact label. orElseThrow fails the test when no such button exists.
		return find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	private static void press(Button button) {
		// notifyListeners changes no widget state, so check and radio buttons are flipped first,
		// as a real click would flip them.
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, null);
	}

	private static boolean openWith(BaseDialog dialog, Consumer<Shell> user) {
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			user.accept(dialog.getShell());
			// The close happens only if the steps did not already dispose the shell, for example
			// by pressing Login, so open always returns.
			if (!dialog.getShell().isDisposed()) {
				dialog.getShell().close();
			}
		});
		// open blocks until the shell closes, which is why the steps were queued before this call.
		return dialog.open();
	}

	@Test
	void loginStoresThePasswordWhenAsked() throws Exception {
		CredentialStore store = new CredentialStore(dir.resolve("secrets"));
		BugtrackerSettings settings = new BugtrackerSettings(new PasswordStore(store, "jira.example.com"));
		settings.setMessage("Session expired");
		List<String> stored = new ArrayList<>();
		BugtrackerCredentialsDialog dialog = new BugtrackerCredentialsDialog("Jira", "jira.example.com", true, settings, stored::add, new ProgressMonitor());
		boolean accepted = openWith(dialog, shell -> {
			Button login = button(shell, "Login");
			// Login stays disabled until both the user name and the password are filled.
			assertFalse(login.isEnabled());
			List<Text> texts = find(shell, Text.class);
			texts.get(0).setText("alice");
			assertFalse(login.isEnabled());
			texts.get(1).setText("pw");
			assertTrue(login.isEnabled());
			press(login);
		});
		assertTrue(accepted);
		assertEquals("alice", settings.getUserName());
		// A successful login is expected to clear the pending message and pass the host to the
		// callback.
		assertNull(settings.getMessage());
		assertEquals(List.of("jira.example.com"), stored);
		assertEquals("pw", store.get("jira.example.com"));
	}

	@Test
	void loginWithoutStoringKeepsThePasswordOutOfTheStore() throws Exception {
		CredentialStore store = new CredentialStore(dir.resolve("secrets"));
		BugtrackerSettings settings = new BugtrackerSettings(new PasswordStore(store, "jira"));
		BugtrackerCredentialsDialog dialog = new BugtrackerCredentialsDialog("Jira", "jira", true, settings, null, new ProgressMonitor());
		boolean accepted = openWith(dialog, shell -> {
			List<Text> texts = find(shell, Text.class);
			texts.get(0).setText("bob");
			texts.get(1).setText("pw");
			// The store checkbox is flipped before login. With a null callback, the store is
			// expected to stay empty afterwards.
			press(button(shell, "Store password"));
			press(button(shell, "Login"));
		});
		assertTrue(accepted);
		assertNull(store.get("jira"));
	}

	@Test
	void submoduleResolutionIsLeaveUnlessTheirsIsPicked() {
		ResolveSubmoduleDialog leave = new ResolveSubmoduleDialog(new ProgressMonitor());
		assertTrue(openWith(leave, shell -> press(button(shell, "OK"))));
		// Pressing OK without touching the options leaves the default, which is not "theirs".
		assertFalse(leave.isTheirsSelected());

		ResolveSubmoduleDialog theirs = new ResolveSubmoduleDialog(new ProgressMonitor());
		assertTrue(openWith(theirs, shell -> {
			// setSelection fires no event, so the dialog must read the choice from the button when
			// OK is pressed.
			button(shell, "Check out and set submodule pointer to 'theirs' version").setSelection(true);
			press(button(shell, "OK"));
		}));
		assertTrue(theirs.isTheirsSelected());
	}
}
