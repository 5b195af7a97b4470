package norterex;

import java.nio.file.Path;

/**
 * Does something with a path the user picked, such as showing it.
 */
public interface PathHandler {
	void reveal(Path path);
}
