/*
 * Builds and runs git fetch command lines against one remote: a general fetch with optional prune,
 * tags, depth and force, plus single-ref, tag-only, unshallow and depth-only variants. Each
 * variant resolves a display name for the remote from the repository's remote configuration. It
 * wraps the reporter in a progress monitor that recognises git's progress lines, then hands the
 * command line to the inherited run method. fetch may run two commands in turn, splitting one
 * progress range between them.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchCommand extends BatchedPathCommand
{

    private final GitRepository2 repository2;
    private final OpenOptions credentials;

    /**
     * Creates a progress monitor that recognizes the progress messages git reports while fetching.
     */
    @NotNull
    public static ProgressMonitor createProgressMonitor(ClientFlags flags)
    {
        // The prefixes are the phase labels git prints while fetching with --progress; they are
        // what the monitor matches progress lines against.
        return new ProgressMonitor(flags, "Enumerating objects: ", "Counting objects: ", "Compressing objects: ",
                "Receiving objects: ", "Resolving deltas: ", "Writing objects: ", "Checking connectivity: ",
                "Finding sources:");
    }

    public static String getRemoteName(Path remoteRepoDir, RemoteLocator remote, @NotNull OpenOptions options)
    {
        final RemoteEntry remoteEntry = RemoteConfig2.fromPath(remoteRepoDir, options)
                .findRemoteByLocator(remote);
        // Uses the formatted URL of the configured remote that matches the locator when one
        // exists, and falls back to the locator's own name otherwise.
        return (remoteEntry != null) ? remoteEntry.getUrl().format(true) : remote.getName();
    }

    public static List takeNextBatch(@Nullable List<FetchRefSpec> commands)
    {
        // Every ref spec is converted in one batch; null or empty input gives an immutable empty
        // list, so no ref spec arguments are appended.
        if ((commands == null) || commands.isEmpty())
        {
            return Collections.emptyList();
        }
        final List arguments = new ArrayList<>();
        for (final FetchRefSpec command : commands)
        {
            arguments.add(command.getSpec());
        }
        return arguments;
    }

    public FetchCommand(@NotNull Repository3 repository, @NotNull ConfigFactory options,
                        @NotNull GitRepository2 repository2, @NotNull OpenOptions credentials)
    {
        super(repository, options);
        this.repository2 = repository2;
        this.credentials = credentials;
    }

    public void fetchRef(@NotNull RemoteLocator remote, @NotNull RefName fullLocRefName,
                         @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException
    {
        final RefName fullRemoteRef;
        final RefName fullLocalRef;
        // For a remote-tracking name, the local side is the name itself and the remote side is
        // rebuilt from the locator's name and the short name. For a branch, the local side becomes
        // the branch with the same short name. Any other ref maps to itself.
        if (fullLocRefName.isRemote())
        {
            final String remoteName = remote.getName();
            fullRemoteRef = RefName.remote(remoteName, fullLocRefName.getShortName());
            fullLocalRef = fullLocRefName;
        }
        else if (fullLocRefName.isBranch(true))
        {
            fullRemoteRef = fullLocRefName;
            fullLocalRef = RefName.branch(fullRemoteRef.getShortName());
        }
        else
        {
            fullRemoteRef = fullLocRefName;
            fullLocalRef = fullRemoteRef;
        }

        final List fetchSpecs = Collections.singletonList(
                FetchRefSpec.create(fullLocalRef.getFullName(), fullRemoteRef.getFullName(), false));
        // Exactly one ref spec, with no prune, no separate tag run, no depth limit and no force.
        fetch(remote, fetchSpecs, false, false, false, 0, reporter, flags);
    }

    public void fetch(@NotNull RemoteLocator remote, @Nullable List refSpecs,
                      boolean prune, boolean tags, boolean force, int depth, @NotNull Reporter reporter,
                      @NotNull ClientFlags flags) throws GitException
    {
        final CommandLine cmd = new CommandLine("fetch");
        cmd.add("--progress");

        final String remoteUriString = remote.getName();
        final String remoteName = getRemoteName(repository2.getDirectory(), remote, credentials);
        final ConfigSource fullConfig = repository2.getConfig();
        final String tagopt = fullConfig.getString("remote", remoteUriString, "tagopt");
        // A second, tag-only run is needed when tags are requested, or when pruning a remote whose
        // tagopt is --tags.
        final boolean needTagsArg =
                tags || (prune && "--tags".equals(tagopt));
        if (prune)
        {
            cmd.add("--prune");

            if (needTagsArg)
            {
                cmd.add("--no-tags"); // tags are fetched separately below
            }
        }

        // A depth of zero or less adds no --depth, so history is not limited.
        if (depth > 0)
        {
            cmd.add("--depth");
            cmd.add(Integer.toString(depth));
        }
        if (force)
        {
            cmd.add("--force");
        }

        // The submodule option is passed only to git 2.8 or newer.
        if (GitExecutable.isVersionAtLeast(getGitVersion(), "2.8"))
        {
            cmd.add("--recurse-submodules=no");
        }

        // The main run reports into the sub-range 0 to 9 of 10 and the tag run into 9 to 10 of 10,
        // so both runs share one progress range.
        runFetch(cmd, remoteUriString, refSpecs, remoteName,
                wrapWithProgress(reporter, ProgressRange.sub(flags, 0, 9, 10)));

        if (needTagsArg)
        {
            // The tag run reuses the same ref specs. When pruning, the main run was given
            // --no-tags, so tags arrive only through this run.
            final CommandLine cmdTags = new CommandLine("fetch");
            cmdTags.add("--tags");

            // Forced tag updates are passed only to git 2.20 or newer.
            if (GitExecutable.isVersionAtLeast(getGitVersion(), "2.20"))
            {
                cmdTags.add("--force");
            }

            runFetch(cmdTags, remoteUriString, refSpecs, remoteName,
                    wrapWithProgress(reporter, ProgressRange.sub(flags, 9, 10, 10)));
        }
    }

    public void fetchTags(@NotNull RemoteLocator remote,
                          @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException
    {
        final String remoteUriString = remote.getName();
        final String remoteName = getRemoteName(repository2.getDirectory(), remote, credentials);

        final CommandLine cmd = new CommandLine("fetch");
        cmd.add("--tags");

        cmd.add(remoteUriString);

        // An empty list gives no arguments, so this command carries only --tags and the remote.
        final List arguments = takeNextBatch(new ArrayList());
        cmd.addAll(arguments);

        run(cmd, wrapWithProgress(reporter, flags), true, remoteName, ProtocolFlags.NONE, null);
    }

    public void unshallow(@NotNull RemoteLocator remote,
                          @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException
    {
        final String remoteUriString = remote.getName();
        final String remoteName = getRemoteName(repository2.getDirectory(), remote, credentials);

        final CommandLine cmd = new CommandLine("fetch");
        cmd.add("--unshallow");
        cmd.add(remoteUriString);

        run(cmd, wrapWithProgress(reporter, flags), true, remoteName, ProtocolFlags.NONE, null);
    }

    public void fetchDepth(@NotNull RemoteLocator remote, int depth,
                           @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException
    {
        final String remoteUriString = remote.getName();
        final String remoteName = getRemoteName(repository2.getDirectory(), remote, credentials);

        final CommandLine cmd = new CommandLine("fetch");
        // Uses the joined --depth=N form, whereas fetch passes the number as a separate argument.
        cmd.add("--depth=" + depth);
        cmd.add(remoteUriString);

        run(cmd, wrapWithProgress(reporter, flags), true, remoteName, ProtocolFlags.NONE, null);
    }

    /**
     * @param cmd receives the remote and the ref specs before it is run
     */
    private void runFetch(CommandLine cmd, String remoteUriString,
                          List refSpecs, String remoteName, @NotNull Reporter reporter) throws GitException
    {
        // The remote must come before the ref specs, as in git fetch [options] [repository
        // [refspec...]].
        cmd.add(remoteUriString);

        final List arguments = takeNextBatch(refSpecs);
        cmd.addAll(arguments);

        // No monitor is passed here, because the callers have already wrapped the reporter with
        // wrapWithProgress.
        run(cmd, reporter, true, remoteName, ProtocolFlags.NONE, (ProgressMonitor) null);
    }

    private static ProgressReporter wrapWithProgress(Reporter reporter, ClientFlags flags)
    {
        return new ProgressReporter(reporter, FetchCommand.createProgressMonitor(flags));
    }
}
