/*
 * Runs git rebase and its follow-up actions (continue, skip, abort, interactive) through the
 * inherited run method, using the RepoContext for the repository, options, executable and git
 * version. Start, continue, skip and interactive runs create an EolCheckout before git runs and
 * call correctLineEndings afterwards; abort does not. Output of start and interactive runs goes
 * through RebaseProgressParser. continueRebase may first pick a comment character from the pending
 * message, and after each run it reads RebaseState to decide whether to continue again.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseCommand extends BatchedPathCommand {
    /**
     * Read by continueRebase; when it is off, no comment character is detected and none is passed
     * to git.
     */
    private static final BooleanProperty detectCommentCharProp = new @QPropDescB(
            key = "rebase.continue.detectCommentChar",
            def = true,
            needsRestart = false,
            desc = "If this option is set and core.commentChar is not configured, NorteRex tries to detect the core.commentChar value depending on the message to prevent unsuccessful 'rebase --continue'.") RebaseCommentCharProp();

    /**
     * The same context handed to super; it supplies the git repository, options and executable
     * used below.
     */
    private final RepoContext repository3;

    public RebaseCommand(@NotNull RepoContext context) {
        super(context, context.getEnvironment());
        repository3 = context;
    }

    public void rebase(@Nullable Revision baseRef, @Nullable CommitId onto, @NotNull Revision headRef,
                       boolean preserveMerges, boolean forkPoint, boolean firstParent, @NotNull Reporter reporter, ClientFlags progress)
        throws GitException {

        CommandLine cmd = new CommandLine("rebase");
        if (preserveMerges) {
            // Git versions from 2.21 on get --rebase-merges, older ones get --preserve-merges.
            if (GitExecutable.isVersionAtLeast(getGitVersion(), "2.21")) {
                cmd.add("--rebase-merges");
            } else {
                cmd.add("--preserve-merges");
            }
        }
        if (forkPoint) {
            cmd.add("--fork-point");
        }
        String headName = RefName.of(headRef);

        // Without onto, the head ref is the only positional argument. With onto, the head ref
        // follows --onto and the onto id comes after it. A base ref, if given, is always appended
        // last.
        if (onto == null) {
            cmd.add(headName);
        } else {
            cmd.add("--onto");
            cmd.add(headName);
            cmd.add(onto.getName());
        }
        if (baseRef != null) {
            cmd.add(RefName.of(baseRef));
        }

        EolCheckout eolCorrector = EolCheckout.createIfEnabled(getRepository(), repository3.getGitRepository(),
                getEnvironment(), TempFiles.DEFAULT);

        // One progress is shared: this parser reports into range 0 to 9 of 10, and the line-ending
        // correction at the end uses 9 to 10 of 10.
        RebaseProgressParser parser = new RebaseProgressParser(reporter, ProgressSplit.split(progress, 0, 9, 10));

        GitOutput output = new GitOutput(parser, null);
        // With firstParent set, the exit-code array is empty; otherwise it lists 1 and 128, the
        // codes that are checked right after.
        final int exitCode = run(cmd, output, true, null, firstParent ? new int[0] : new int[]{1, 128}, null);
        if (exitCode == 128 || exitCode == 1) {
            // these exit codes are only accepted if the error output reports merge conflicts
            final String errorOutput = output.getErrorOutput();
            // The match ignores case, and a null error output counts as fatal, so an accepted code
            // without this text still throws.
            if (errorOutput == null || !errorOutput.toLowerCase().contains("failed to merge in changes")) {
                // fatal error
                throw output.toException("rebase", exitCode);
            }

            // merge conflicts --> mark the progress as complete
            reporter.complete();
        }

        // Also reached after a conflict stop, because only the fatal branch throws.
        eolCorrector.correctLineEndings(reporter, ProgressSplit.split(progress, 9, 10, 10));
    }

    /**
     * Rebases source onto onto, with startCommit only the commits after startCommit.
     */
    public static void rebase(@NotNull CommitSource source, @Nullable CommitId startCommit, @NotNull CommitSource onto,
                              boolean preserveMerges, boolean forkPoint, @NotNull Reporter reporter, @NotNull RepoContext context,
                              ClientFlags progress, @NotNull ProtocolFlags protocolFlags) throws GitException {
        AuthException.check(protocolFlags);
        new RebaseCommand(context).rebase(toRevision(source), startCommit, toRevision(onto), preserveMerges, forkPoint, false, reporter, progress);
    }

    /**
     * A local branch goes by its short name: given as "refs/heads/...", git would rebase a detached HEAD instead.
     */
    @NotNull
    private static Revision toRevision(@NotNull CommitSource source) {
        if (source instanceof RefName && ((RefName) source).isLocalBranch()) {
            return Revision.of(((RefName) source).getShortName());
        }
        return Revision.of(((RevisionSpec) source).getName());
    }

    public void rebaseRange(@NotNull RefName from, @NotNull RefName to, @NotNull Reporter reporter)
        throws GitException {
        // This path does not build a git command line. It drives RebaseExecutor on the executable
        // with converted refs, and a CommitSkipException is rethrown through
        // ConfigExceptionWrapper.
        ProgressAdapter progressAdapter = new ProgressAdapter(ProgressFactory.create(repository3, reporter, ClientFlags.DEFAULT));
        final RebaseExecutor executor = new RebaseExecutor(repository3.getExecutor(), progressAdapter);
        try {
            executor.rebase(RefConverter.toBranchStrict(from), RefConverter.toBranchStrict(to));
        } catch (CommitSkipException ex) {
            throw ConfigExceptionWrapper.wrap(ex);
        }
    }

    public void continueRebase(@NotNull Reporter reporter, boolean background) throws GitException {
        // Zero means no override: detectCommentChar returns it when there is nothing to set, and
        // the check below then adds no argument.
        char commentChar = 0;
        if (detectCommentCharProp.isEnabled()) {
            commentChar = detectCommentChar();
        }

        CommandLine cmd = new CommandLine("rebase");
        if (commentChar > 0) {
            // Passes the detected character as the core.commentChar value for this run only.
            cmd.add(new String[]{"-c", "core.commentChar=" + commentChar});
        }
        cmd.add("--continue");

        final GitRepository2 repo = repository3.getGitRepository();
        final EolCheckout eolCorrector = EolCheckout.createIfEnabled(repository3,
                repo, getEnvironment(), TempFiles.DEFAULT);
        // After each --continue the rebase state is read again. A foreground session that is still
        // marked edit-all runs --continue again until the session ends, loses the marker, or the
        // Config read with Options2.DEFAULT reports enabled. Background calls always run once.
        boolean again;
        do {
            again = false;
            run(cmd, reporter, true, null, null, null);
            // Check, whether we're still in a rebase session
            final RebaseState state = RebaseState.findRebaseState(repo);
            if (state != null && state.isEditAll() && !background) {
                // continue again unless the configuration is enabled
                final Config config = ConfigReader.read(repo.getRepository(), Options2.DEFAULT);
                if (!config.isEnabled()) {
                    again = true;
                }
            }

        } while (again);

        eolCorrector.correctLineEndings(reporter, ClientFlags.DEFAULT);
    }

    public void skipRebase(@NotNull Reporter reporter) throws GitException {
        final EolCheckout eolCorrector = EolCheckout.createIfEnabled(repository3,
                repository3.getGitRepository(), getEnvironment(), TempFiles.DEFAULT);
        // The correction runs only after --skip returns; if run throws GitException, no correction
        // follows.
        run(CommandLine.of("rebase", new String[]{"--skip"}), reporter, true, null, null, null);
        eolCorrector.correctLineEndings(reporter, ClientFlags.DEFAULT);
    }

    public void abortRebase(@NotNull Reporter reporter) throws GitException {
        // No EolCheckout is created here, so abort is never followed by a line-ending correction.
        run(CommandLine.of("rebase", new String[]{"--abort"}), reporter, true, null, null, null);
    }

    public void rebaseInteractive(@NotNull Revision upstream, @Nullable Boolean autosquash, Consumer callback,
            @NotNull Reporter reporter, ClientFlags progress) throws GitException {
        CommandLine cmd = new CommandLine("rebase");

        // A null autosquash adds neither flag, which leaves git's configured behaviour in place.
        if (autosquash != null) {
            if (autosquash) {
                cmd.add("--autosquash");
            } else {
                cmd.add("--no-autosquash");
            }
        }
        cmd.add("--interactive");
        cmd.add("--keep-empty");
        cmd.add(upstream.getName());

        EolCheckout eolCorrector = EolCheckout.createIfEnabled(getRepository(), repository3.getGitRepository(),
                getEnvironment(), TempFiles.DEFAULT);

        RebaseProgressParser parser = new RebaseProgressParser(reporter, ProgressSplit.split(progress, 0, 9, 10));

        // The callback goes to run together with the parser output. The exit-code array is always
        // empty here, unlike rebase, which may list 1 and 128.
        run(cmd, callback, new GitOutput(parser, null), false, null, new int[0], null);
        eolCorrector.correctLineEndings(reporter, ProgressSplit.split(progress, 9, 10, 10));
    }

    private char detectCommentChar() {
        final String commentChar = repository3.getGitRepository().getConfig().getString("core", null, "commentChar");
        // A configured value of at most one character needs no override, so 0 is returned. Longer
        // values fall through to detection.
        if (commentChar != null && commentChar.length() <= 1) {
            return 0;
        }

        try {
            final Path rebaseMsgPath = repository3.getGitRepository().getAdminDirectory().resolve("rebase-merge/message");
            String rebaseMsg = Files.readString(rebaseMsgPath);
            // Candidates keep this fixed order, and any character that starts a message line is
            // dropped. Example: lines starting with '#' and '@' leave ']' as the result.
            Set<Character> possibleChars = new LinkedHashSet<>();
            final String defaultCommentChars = "#@]);,";
            for (int i = 0; i < defaultCommentChars.length(); i++) {
                possibleChars.add(defaultCommentChars.charAt(i));
            }
            rebaseMsg.lines().forEach(line -> {
                        if (line.length() > 0) {
                            possibleChars.remove(line.charAt(0));
                        }
                    });

            if (possibleChars.size() > 0) {
                char c = possibleChars.iterator().next();
                // '#' is git's default comment character, so choosing it needs no override and 0
                // is returned.
                if (c == '#') {
                    return 0;
                }

                return c;
            }

            return 0;
        } catch (IOException ex) {
            // A missing or unreadable message file only disables detection; --continue still runs
            // without an override.
            LOG.warn("failed to read message file", ex);
            return 0;
        }
    }

}
