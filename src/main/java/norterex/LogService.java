package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the application writes its log.
 */
public interface LogService {
	@NotNull
	Path getLogFile();
}
