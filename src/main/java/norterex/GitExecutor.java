/*
 * Declares the two calls through which git is asked for its version and given a command to run.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs git commands in a working directory.
 */
public interface GitExecutor {
	/**
	 * May return null; AuthException and NotInstalledException are the checked failures it
	 * declares.
	 */
	@Nullable
	String getVersion() throws AuthException, NotInstalledException;

	int execute(@NotNull GitCommand command, @NotNull Path workingDirectory, @Nullable Consumer errorLineListener, @NotNull OutputStream out, @NotNull OutputStream err, @NotNull InputStream in, boolean interactive, @Nullable String commandName, @Nullable ProtocolFlags protocolFlags, @NotNull ExecutionOptions options) throws GitException;
}
