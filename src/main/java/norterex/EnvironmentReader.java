/*
 * Collects the login environment by running a login shell that prints a random marker and then
 * printenv's output, and parses the text after the marker into a name-to-value map. The marker
 * separates that output from anything printed earlier during shell start-up. EnvTimeoutStopper
 * bounds the run.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescI;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class EnvironmentReader
{

	public static final Logger LOG = LoggerFactory.getLogger("env.parser");
	/**
	 * Computed once at class initialization, so every EnvTimeoutStopper uses the same timeout.
	 */
	static final int shellTimeoutSeconds = new @QPropDescI(key = "envVarParser.timeout", def = 20, min = 1, desc = "This option configures the time in s to wait for an invoked shell command to detect the configured environment variables for a Terminal shell.") EnvTimeoutProperty().getValue();

	private final Executor context;

	public EnvironmentReader(@NotNull final Executor context) {
		this.context = context;
	}

	public Map readEnvironment() throws ShellException {
		String random = randomMarker();

		String shell = System.getenv("SHELL");
		// An unset SHELL, or one ending in /tcsh, is replaced by /bin/bash.
		if (shell == null || shell.endsWith("/tcsh")) {
			shell = "/bin/bash";
		}
		ProcessRunner sh = new ProcessRunner(
				Arrays.asList(shell, "--login", "-c", "echo && echo " + random + " && /usr/bin/printenv"),
				context
		);
		sh.setCancelCheck(new EnvTimeoutStopper(this));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		sh.setOutput(out);
		sh.run();
		final String rawOut = out.toString(StandardCharsets.UTF_8);
		String lastExport;
		int idx = rawOut.indexOf(random);
		// Without the marker the whole output is parsed, so start-up text may enter the map or be
		// logged as skipped.
		if (idx >= 0) {
			lastExport = rawOut.substring(idx + random.length());
		} else {
			LOG.debug("Could not find random string");
			lastExport = rawOut;
		}
		Map<String, String> res = new HashMap<>();
		for (String line : (List<String>) ShellSplitter.splitLines(lastExport, false)) {
			addEnvironmentLine(line, res);
		}

		return res;
	}

	/**
	 * Splits at the first '=', so values may contain '='. Lines that start with '=' or have none
	 * are skipped, and a repeated name keeps its later value.
	 */
	private void addEnvironmentLine(final String line, final Map map) {
		final int sep = line.indexOf('=');
		if (sep > 0) {
			final String key = line.substring(0, sep);
			if (map.put(key, line.substring(sep + 1)) != null) {
				LOG.debug("duplicate key " + key);
			}
		} else if (line.length() == 0) {
			// ignore
		} else {
			LOG.debug("skipping line: " + line);
		}
	}

	private static String randomMarker() {
		return String.valueOf(Math.abs(new Random().nextLong()));
	}

}
