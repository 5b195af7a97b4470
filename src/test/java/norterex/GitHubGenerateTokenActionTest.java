/*
 * Opens the token generation dialog in a test shell for the default host and for an enterprise
 * host, and checks the first validation message each one shows.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitHubGenerateTokenActionTest {
	@TempDir
	Path dir;
	private Shell shell;

	@BeforeEach
	void setUp() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/**
	 * Credentials go to a file in the temp folder under the key github.me.token. The executor runs
	 * each task on a new thread, and createContent builds the dialog's controls.
	 */
	private GitHubGenerateTokenAction create(GitUrl host) {
		CredentialStore store = new CredentialStore(dir.resolve("credentials"));
		TaskRunner credentials = new TaskRunner(store, "github.me.token");
		GitHubGenerateTokenAction action = GitHubGenerateTokenAction.create(new ProviderRepository(host), new GitHubConfigurator(credentials),
				new ServiceContext2("test", 1000), credentials, LicenseInfo.UNLICENSED, task -> new Thread(task).start(), store, new ProgressMonitor(shell));
		action.createContent(shell);
		return action;
	}

	@Test
	void defaultHostAsksOnlyForTheCode() {
		// No host means the default one. Only the code field is required there, so validation asks
		// for it first.
		GitHubGenerateTokenAction action = create(null);
		assertEquals("Please enter the code", action.getValidationRegistry().validate());
		assertEquals("Generate API Token", action.getShell().getText());
		// The dialog's shell is disposed here, while tearDown disposes the test shell.
		action.getShell().dispose();
	}

	@Test
	void enterpriseHostStartsWithAccountAndPassword() {
		// For an enterprise host, the account field comes first.
		GitHubGenerateTokenAction action = create(GitUrl.parse("https://ghe.example.invalid"));
		assertEquals("Please enter your account (login).", action.getValidationRegistry().validate());
		action.getShell().dispose();
	}
}
