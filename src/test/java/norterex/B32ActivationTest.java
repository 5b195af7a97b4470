/*
 * Checks when ActivationChecker shows the "Commercial Usage" dialog. The checker gets a free
 * license, a license file provider over a temporary settings directory, and Runnable::run as its
 * executor. checkLicense runs three times while the repository's user.email changes and a license
 * file is written and then deleted. The dialog is absent after the first two checks and appears
 * after the third, once the file is gone.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B32ActivationTest {
	@TempDir
	Path tmp;

	@Test
	void unlicensedUseWithACompanyEmailAndNoLicenseFileGetsTheCommercialUseWarning() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 0);
		final Path settings = Files.createDirectories(tmp.resolve("settings"));
		final ActivationChecker checker = new ActivationChecker(new LicenseManager(License.FREE), new LicenseFileProvider(settings),
				new AppConfig() {
				}, new AppStorage() {
				}, Runnable::run);
		final RepositoryContext context = RepositoryContext.forRoot(repo, null, GitConfig.DEFAULT);

		git(repo, "config", "user.email", "someone@gmail.com");
		checker.checkLicense(context);
		git(repo, "config", "user.email", "someone@company.example");
		Files.writeString(settings.resolve("license"), "issued by the administrator");
		checker.checkLicense(context);
		pumpPending();
		assertNull(findShell("Commercial Usage"));

		Files.delete(settings.resolve("license"));
		checker.checkLicense(context);
		SwtTestSupport.pumpUntil(() -> findShell("Commercial Usage") != null);
		final Shell warning = findShell("Commercial Usage");
		assertNotNull(warning);
		warning.dispose();
	}

	/**
	 * readAndDispatch returns false once no event is waiting, so the loop handles everything
	 * already queued and then stops.
	 */
	private static void pumpPending() {
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	/**
	 * Disposed shells are skipped; the first shell with an exact title match wins, and null means
	 * none is open.
	 */
	private static Shell findShell(String title) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (!shell.isDisposed() && title.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}
}
