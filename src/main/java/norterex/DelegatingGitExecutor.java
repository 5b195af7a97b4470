/*
 * Adapts a GitExecutable to the GitExecutor interface by forwarding each call to the wrapped
 * delegate. getVersion passes straight through. execute passes all of its arguments unchanged and
 * adds one trailing argument, which is always an empty list, so callers of this adapter cannot
 * supply that value. Both methods let the delegate's exceptions propagate unchanged.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DelegatingGitExecutor implements GitExecutor {
    final GitExecutable delegate;

    DelegatingGitExecutor(GitExecutable delegate)
    {
        this.delegate = delegate;
    }

    @Override
    @Nullable
    public String getVersion() throws AuthException, NotInstalledException
    {
        return delegate.getVersion();
    }

    @Override
    public int execute(@NotNull GitCommand command,
                       @NotNull Path workingDirectory,
                       @Nullable Consumer errorLineListener,
                       @NotNull OutputStream out,
                       @NotNull OutputStream err,
                       @NotNull InputStream in,
                       boolean interactive,
                       @Nullable final String commandName,
                       @Nullable final ProtocolFlags protocolFlags,
                       @NotNull ExecutionOptions options) throws GitException
    {
        return delegate.execute(command, workingDirectory, errorLineListener, out, err, in, interactive, commandName, protocolFlags, options, Collections.emptyList());
    }
}
