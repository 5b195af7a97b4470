/*
 * Checks that the Preferences dialog writes settings.json on OK only when the git path is a real
 * git, and that the program's log lands in the settings directory. The first test fills the
 * dialog's first Combo with a path and clicks OK twice: once with a plain file and once with git
 * from --exec-path.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B65PreferencesTest {
	@Test
	void okSavesThePagesToSettingsJsonButRefusesAFileThatIsNotGit(@TempDir Path dir) throws Exception {
		new UserProfile(dir, new PreferenceStore(Preferences.userRoot().node("b65")), new LicenseManager(License.FREE));
		new OpenPreferencesHandler(new ProgressMonitor()).onConfirm();
		final Shell shell = Arrays.stream(Display.getDefault().getShells()).filter(s -> s.getText().equals("Preferences")).findFirst().get();
		final Combo path = SwtTestSupport.findAll(shell, Combo.class).get(0);
		// A file named git that holds text; after OK, the dialog must stay open and settings.json
		// must not be written.
		path.setText(Files.writeString(dir.resolve("git"), "no git").toString());
		SwtTestSupport.click(shell, "OK");
		assertFalse(shell.isDisposed());
		assertFalse(Files.exists(dir.resolve("settings.json")));

		// git --exec-path gives the git-core directory, hence the check for "git-core" below.
		path.setText(Path.of(B04GitTestSupport.git(dir, "--exec-path"), "git").toString());
		SwtTestSupport.findAll(shell, Button.class).stream().filter(b -> b.getText().equals("Search in commit messages")).findFirst().get().setSelection(true);
		SwtTestSupport.click(shell, "OK");
		assertTrue(shell.isDisposed());
		final String settings = Files.readString(dir.resolve("settings.json"));
		assertTrue(settings.contains("\"search.fields\":\"1\"") && settings.contains("git-core"), settings);
	}

	@Test
	void aLogLineOfTheProgramReachesTheLogFileInTheSettingsDirectory(@TempDir Path dir) throws Exception {
		B46StartTest.start(dir, B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1), B46StartTest.class, false);
		// The log is read from config under the directory given to start.
		assertTrue(Files.readString(dir.resolve("config").resolve("norterex.log")).contains("Started NorteRex"));
	}
}
