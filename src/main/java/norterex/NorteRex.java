/*
 * Starts the program or hands its argument to a copy that is already running. The main thread sets
 * the log file and preferences location, creates the display and profile, and then runs the SWT
 * event loop. A background thread builds the application context and the helper server meanwhile.
 * The two threads share two atomic references: one holds the server and one holds a startup
 * failure. A failure disposes the display, which ends the loop. Cleanup then runs, and only after
 * it is the failure rethrown.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import com.miratra.dvcs.transport.ssh.SshPipeConnector;
import com.miratra.norterex.AppContext;
import com.miratra.norterex.LocaleOptions;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts the program: its display, its application context built from the user's profile, the helper server, the
 * windows the arguments name (else those of the last start), and the event loop until the last window closes. A
 * second start hands its argument to the program that runs already and ends.
 */
public final class NorteRex {
	/**
	 * The same name is sent by run and answered by LaunchRequestHandler, which is how a second
	 * start reaches the running program.
	 */
	private static final String LAUNCH_COMMAND = "launch";

	private NorteRex() {
	}

	public static void main(String[] args) throws Exception {
		run(args);
	}

	/**
	 * Runs the program with the arguments, the first a repository's path or a clone URL, until its last window closes.
	 */
	public static void run(@NotNull String[] args) throws Exception {
		final String argument = args.length > 0 ? args[0] : null;
		// Only the exact reply "ok" means a running program took the argument, so this start ends
		// before creating a display. An empty string stands for no argument. Any other reply
		// continues a full start.
		if ("ok".equals(HelperServer.send(LAUNCH_COMMAND, argument != null ? argument : ""))) {
			return;
		}
		final Path logFile = LogService.DEFAULT.getLogFile();
		Files.createDirectories(logFile.getParent());
		System.setProperty("org.slf4j.simpleLogger.logFile", logFile.toString());

		final Path configDirectory = UserProfile.getConfigDirectory();
		// A value already given for this property is kept; otherwise preferences are stored in the
		// config directory's "preferences" folder.
		if (System.getProperty("java.util.prefs.userRoot") == null) {
			System.setProperty("java.util.prefs.userRoot", configDirectory.resolve("preferences").toString());
		}
		final Display display = Display.getDefault();
		final LicenseManager licenseManager = new LicenseManager(License.FREE);
		final PreferenceStore preferences = new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex"));
		final UserProfile profile = new UserProfile(configDirectory, preferences, licenseManager);
		final List<LicenseChecker> licenseCheckers = new ArrayList<>();
		final DaemonExecutor executor = new DaemonExecutor();
		final LicenseChecker licenseChecker = new LicenseChecker() {
		};
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		final AtomicReference<HelperServer> server = new AtomicReference<>();

		// The context is built off the UI thread so the event loop below can start at once. Its UI
		// work goes through Environment.syncExec or display.asyncExec.
		final Thread starter = new Thread(() -> {
			try {
				final AppContext app = new AppContext(ConfigStore.userOf(ConfigStore.systemOf(ConfigStore.superOf(GitConfig.DEFAULT), GitConfig.DEFAULT), GitConfig.DEFAULT),
				                                      licenseManager, licenseCheckers::add, WindowFactory.DEFAULT, new SettingsStore() {
				}, profile, licenseChecker, 0, new HashMap<>(), executor, () -> {
				}, new SystemLocale(), (log, monitor) -> log.info("Started " + Application.getName() + " " + Version.current().getVersionString()), display);
				profile.attach(app);
				server.set(new HelperServer(List.of(new PingHandler(), new RebaseInteractiveHandler(), new LaunchRequestHandler(app),
				                                         new SshPipeHandler(SshPipeConnector.create(profile.getAppSettings()::getSshEnvironment)))));
				// With a path or URL the program opens that target; without one, onStartup runs
				// through Environment.syncExec instead.
				if (argument != null) {
					app.getStatus().openLaunchTarget(argument, false);
				} else {
					Environment.syncExec(() -> {
						app.getStatus().onStartup();
						return null;
					});
				}
				app.checkForUpdates(profile.getAppSettings().getUpdateSettings().isCheckEnabled());
			} catch (Throwable e) {
				// Anything thrown, errors included, is kept for the main thread. Disposing the
				// display from the UI thread ends the loop below.
				failure.set(e);
				display.asyncExec(display::dispose);
			}
		}, "norterex-start");
		starter.start();

		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The server stays null when the start failed before it was created.
		if (server.get() != null) {
			server.get().close();
		}
		profile.save();
		executor.shutdown();
		// The failure is rethrown only after cleanup, so a failed start still saves the profile
		// and shuts the executor down.
		if (failure.get() != null) {
			throw new IllegalStateException("The program could not start", failure.get());
		}
	}

	/**
	 * Hands a second start's argument to the running program.
	 */
	private static final class LaunchRequestHandler implements RequestHandler {
		private final AppContext app;

		LaunchRequestHandler(@NotNull AppContext app) {
			this.app = app;
		}

		@Override
		@NotNull
		public String getCommandName() {
			return LAUNCH_COMMAND;
		}

		@Override
		@NotNull
		public List handle(SocketChannel channel, InputStream input) throws IOException {
			final String argument = StreamReader.readString(input);
			// An empty string from the second start means it had no argument and becomes null
			// here.
			app.getStatus().handleLaunchArgument(argument.isEmpty() ? null : argument);
			// This reply is what makes the second start's run return early.
			return Collections.singletonList("ok");
		}
	}

	/**
	 * The language and region of the system the program runs on; the user interface speaks English only.
	 */
	private static final class SystemLocale implements LocaleOptions {
		@Override
		@Nullable
		public String getLocale() {
			final String language = Locale.getDefault().getLanguage();
			// English maps to null; any other language returns its code, e.g. "de" for a German
			// default locale.
			return language.equals(Locale.ENGLISH.getLanguage()) ? null : language;
		}

		@Override
		public boolean useChinaPrefix() {
			// True only when the default country is China's and the language is not English.
			return isChinaRegion() && getLocale() != null;
		}

		@Override
		public boolean isChinaRegion() {
			return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
		}

		@Override
		public void register(@NotNull LicenseChecker license) {
		}

		@Override
		public void setCurrent(@NotNull ProgressMonitor monitor) {
		}
	}
}
