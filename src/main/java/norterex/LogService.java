package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the application writes its log.
 */
public interface LogService {
	/**
	 * The system property {@code norterex.log.file}, else norterex.log in the settings directory.
	 */
	LogService DEFAULT = () -> Path.of(EnvDefaults.getString("norterex.log.file", UserProfile.getConfigDirectory().resolve("norterex.log").toString()));

	@NotNull
	Path getLogFile();
}
