/*
 * Before a git command runs, checks that its job has not been cancelled and that the git
 * executable's path names a regular file, throwing a GitException subtype otherwise. Without a
 * monitor, only the executable is checked.
 */
package com.miratra.norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.CommandHook;
import norterex.GitException;
import norterex.GitExecutable;
import norterex.NotInstalledException;
import norterex.OperationCancelledException;
import norterex.ProgressMonitor;

/**
 * Lets a git command run only with an existing git executable and while its job is not cancelled.
 */
public final class ExecutionGuard implements CommandHook {
    @Nullable
    private final ProgressMonitor monitor;

    public ExecutionGuard(@Nullable ProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void executeCommand(@NotNull GitExecutable executable) throws GitException {
        // Cancellation is checked first, so a cancelled job fails the same way whether or not git
        // is installed.
        if (monitor != null && monitor.isCancelled()) {
            throw new OperationCancelledException();
        }
        final Path path = executable.getPath();
        // A null path and a path naming no regular file (absent, or a directory) raise different
        // forms of NotInstalledException.
        if (path == null) {
            throw NotInstalledException.forName("git");
        }
        if (!Files.isRegularFile(path)) {
            throw NotInstalledException.missing("git");
        }
    }
}
