/*
 * Callback that receives the path of a file that was opened.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface FileOpenListener {
	void fileOpened(@NotNull Path file);
}
