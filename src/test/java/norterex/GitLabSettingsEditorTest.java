/*
 * Builds an unlicensed GitLabSettingsEditor on a test shell, backed by a credential store in the
 * temp folder. It checks token validation, the licence gate on a custom server, and storing the
 * token during verifyConnection. Errors reported through ProgressListener are collected in errors,
 * and verifyConnection's last argument counts how often the chain continues.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitLabSettingsEditorTest {
	@TempDir
	Path dir;
	private Shell shell;
	private CredentialStore store;
	private GitLabSettingsEditor editor;
	private final List<String> errors = new ArrayList<>();

	@BeforeEach
	void setUp() {
		shell = new Shell(Display.getDefault());
		store = new CredentialStore(dir.resolve("credentials"));
		// Unlicensed, with tasks run on new threads and the credential store under the temp
		// folder.
		editor = new GitLabSettingsEditor(false, LicenseInfo.UNLICENSED, new ServiceContext2("test", 1000),
				new TaskRunner(store, "generated"), task -> new Thread(task).start(), store, new ProgressMonitor(shell));
		editor.createControl(new ContainerContext(0), shell);
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/**
	 * Sets the token and returns the message of the ValidationException that the check must throw.
	 */
	private String problemOf(String token) {
		editor.setToken(token);
		ValidationException e = assertThrows(ValidationException.class, () -> editor.checkEditor(editor.tokenField));
		return e.getMessage();
	}

	@Test
	void tokenIsRequiredAndChecked() throws Exception {
		// Blank input counts as missing, and a space inside a token counts as an invalid
		// character.
		assertTrue(problemOf("  ").startsWith("Please enter a Personal Access Token"));
		assertTrue(problemOf("glpat-abc def").startsWith("The entered token contains invalid characters"));
		// Letters, digits, dash, underscore and dot pass, in both plain and masked display.
		editor.setToken("glpat-abc_DEF.1");
		editor.checkEditor(editor.tokenField);
		editor.tokenField.showMasked();
		editor.checkEditor(editor.tokenField);
	}

	@Test
	void customServerNeedsACommercialLicense() throws Exception {
		HostedRepoSettings settings = new HostedRepoSettings(store, "gitlab.me");
		settings.setServerUrl(GitUrl.parse("https://git.example.invalid"));
		editor.loadSettings(settings);
		// Without a commercial licence, the custom-server checkbox is disabled and cleared even
		// though the loaded settings name a server, and no certificate password field is made.
		assertFalse(editor.customServerCheckbox.getControl().isEnabled());
		assertFalse(editor.customServerCheckbox.isSelected());
		assertNull(editor.certificatePasswordField);

		editor.setToken("glpat-1");
		// Validation then drops the server URL and switches to OAuth.
		editor.validateSettings(settings);
		assertNull(settings.getServerUrl());
		assertTrue(settings.isUseOAuth());
	}

	@Test
	void invalidTokenFailsValidationWithoutStoring() {
		HostedRepoSettings settings = new HostedRepoSettings(store, "gitlab.me");
		settings.setUseOAuth(false);
		editor.loadSettings(settings);
		editor.setToken("bad token");
		// A token with a space fails with this id, and settings keep useOAuth false.
		ConfigurationException e = assertThrows(ConfigurationException.class, () -> editor.validateSettings(settings));
		assertEquals("sgGitLabSettingsInvalidToken", e.getId());
		assertFalse(settings.isUseOAuth());
	}

	@Test
	void verifyConnectionStoresATypedTokenThenContinues() throws Exception {
		HostedRepoSettings settings = new HostedRepoSettings(store, "gitlab.me");
		editor.loadSettings(settings);
		editor.setToken("glpat-secret");
		int[] runs = new int[1];
		// The typed token is stored under gitlab.me.token and the continuation runs once.
		editor.verifyConnection(settings, new ProgressListener(errors::add), () -> runs[0]++);
		assertEquals(1, runs[0]);
		assertEquals("glpat-secret", store.get("gitlab.me.token"));

		HostedRepoSettings reloaded = new HostedRepoSettings(store, "gitlab.me");
		// Preparing the reloaded credentials lets the editor show the saved token masked.
		reloaded.getCredentials().prepare(new ProgressListener(errors::add), new SimpleCallback() {
		});
		editor.loadSettings(reloaded);
		assertTrue(editor.tokenField.isMasked());
		store.put("gitlab.me.token", "changed elsewhere");
		// With the field still masked, verifying again does not overwrite the token changed
		// elsewhere, and the chain continues a second time.
		editor.verifyConnection(reloaded, new ProgressListener(errors::add), () -> runs[0]++);
		assertEquals(2, runs[0]);
		assertEquals("changed elsewhere", store.get("gitlab.me.token"));
		assertTrue(errors.isEmpty());
	}

	@Test
	void failedStoreEndsTheChainWithAnError() {
		// The store path is the temp folder itself, a directory, so storing the token fails.
		CredentialStore broken = new CredentialStore(dir);
		HostedRepoSettings settings = new HostedRepoSettings(broken, "gitlab.me");
		editor.loadSettings(settings);
		editor.setToken("glpat-secret");
		int[] runs = new int[1];
		editor.verifyConnection(settings, new ProgressListener(errors::add), () -> runs[0]++);
		// The failure is reported once and the continuation never runs.
		assertEquals(0, runs[0]);
		assertEquals(1, errors.size());
	}
}
