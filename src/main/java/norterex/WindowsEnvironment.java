package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The environment a new Windows command prompt gets, which may differ from the one this program was started with.
 */
public final class WindowsEnvironment {
	private static final Logger log = LoggerFactory.getLogger("norterex.environment");

	private WindowsEnvironment() {
	}

	/**
	 * The variables "cmd /c set" prints; empty if that fails (logged unless quiet).
	 */
	@NotNull
	public static Map detect(boolean quiet) {
		final Map environment = new HashMap();
		try {
			final Process process = new ProcessBuilder("cmd.exe", "/c", "set").redirectErrorStream(true).start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					final int index = line.indexOf('=');
					if (index > 0) {
						environment.put(line.substring(0, index), line.substring(index + 1));
					}
				}
			}
			process.waitFor();
		}
		catch (IOException e) {
			if (!quiet) {
				log.warn("Could not detect the Windows environment", e);
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return environment;
	}
}
