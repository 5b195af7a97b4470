/*
 * Holds the shared driver and helpers for git-flow branch operations that a subclass carries out.
 * Each public final entry point forwards to one abstract hook. Some entry points then call
 * RemoteSync.run, pushIfNeeded, or both, in a fixed order after the hook returns. Static helpers
 * propose new branch names from the suffixes that follow configured prefixes in a RefFilter.
 * Protected helpers resolve tracked remote branches, keep per-branch records in the "gitflow"
 * config section (base, baseId and rewritten markers), and reconcile a local branch with its
 * tracked branch. Every instance method works through the branchPrefixes, repositoryContext and
 * checkFetched fields set in the constructor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FlowOperation {

    /**
     * Shared by all instances; findRemote writes a debug line here when the given branches track
     * different remotes.
     */
    protected static final Logger log =
            LoggerFactory.getLogger("norterex.flow.operations");

    // --- subclasses
    public abstract void execute(@NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind startFlow, which returns this method's result unchanged.
     */
    protected abstract RefName startBranch(@NotNull String name,
                                           @Nullable RefName base,
                                           FastForwardChecker fastForwardChecker,
                                           @NotNull CheckoutOptions coOptions,
                                           @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind finishFlowBranch, which runs RemoteSync.run and then pushes the master branch
     * when push is set, both after this returns.
     */
    protected abstract void finishBranch(
            @NotNull RefName branch,
            @Nullable String message,
            @NotNull FinishMode finishMode,
            boolean rebaseOnBase,
            boolean push,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind completeFlow, which runs RemoteSync.run after this returns but never pushes.
     */
    protected abstract void completeBranch(
            @NotNull RefName branch,
            boolean fetch,
            boolean pull,
            @NotNull FastForwardChecker fastForwardChecker,
            FinishOptions finishOptions,
            @Nullable MessageOptions messageOptions,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter,
            @Nullable ProgressTracker progressTracker) throws GitException;
    /**
     * Hook behind startFlowNamed.
     */
    protected abstract RefName createBranch(
            @NotNull String name,
            @Nullable RefName base,
            boolean unready,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind finishFlowWithBase, which pushes the develop and master branches when push is
     * true after this returns.
     */
    protected abstract void finishWithBase(
            @NotNull RefName branch,
            boolean fetch,
            boolean rebaseOnBase,
            @Nullable RefName base,
            boolean reset,
            boolean push,
            boolean pull,
            @Nullable String message,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull FinishStrategy finishStrategy,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind startFlowNamed2.
     */
    protected abstract RefName startBranchFrom(
            @NotNull String name,
            @Nullable RefName base,
            boolean unready,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind finishFlow; it differs from finishWithBase by having no pull flag.
     */
    protected abstract void finishWithBaseAndMessage(
            @NotNull RefName branch,
            boolean fetch,
            boolean rebaseOnBase,
            @Nullable RefName base,
            boolean reset,
            boolean push,
            @Nullable String message,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull FinishStrategy finishStrategy,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;
    /**
     * Hook behind startFromRef; it takes a revision instead of a base branch and gets no
     * FastForwardChecker.
     */
    protected abstract RefName createBranchFromRevision(
            @NotNull String name,
            @Nullable RevisionSpec revSpec,
            boolean unready,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException;

    //--- base
    private final BranchPrefixes branchPrefixes;
    /**
     * Gives access to the Git repository, its environment, fetch, checkout and reset, for every
     * instance helper.
     */
    private final RepositoryContext repositoryContext;
    /**
     * When true, ensureNotFetched refuses to fast-forward or accept a rewrite if the FetchCheck
     * reports new commits on the tracked ref.
     */
    private final boolean checkFetched;
    /**
     * Cuts the local prefix from the full branch name when it is present and otherwise returns the
     * name unchanged; with a local prefix of "feature/", "feature/login" gives "login".
     */
    public static String stripBranchPrefix(@NotNull RefName branch, @NotNull BranchPrefixes branchPrefixes) {
        String branchName = branch.getName();
        String prefix = branchPrefixes.getLocalPrefix();
        if (!branchName.startsWith(prefix)) {
            return branchName;
        }
        return branchName.substring(prefix.length());
    }

    /**
     * Maps a short name under the remote prefix to the same suffix under the ref prefix, or
     * returns null when the short name lacks the remote prefix. With remote prefix "a/" and ref
     * prefix "b/", short name "a/x" gives "b/x".
     */
    @Nullable
    public static RefName translateBranch(RefName branch, BranchPrefixes prefixes) {
        String oldPrefix = prefixes.getRemotePrefix();
        String s = branch.getShortName();
        if (!s.startsWith(oldPrefix)) {
            return null;
        }
        return RefName.of(prefixes.getRefPrefix() + s.substring(oldPrefix.length()));
    }

    /**
     * Callers must pass a branch whose short name starts with the shared prefix, because that many
     * characters are cut without checking. A shorter name throws StringIndexOutOfBoundsException.
     * A longer name that lacks the prefix silently loses its first characters.
     */
    @NotNull
    public static RefName rebaseBranch(@NotNull RefName branch, @NotNull BranchPrefixes branchPrefixes) {
        return RefName.of(branchPrefixes.getRefPrefix() + branch.getShortName().substring(branchPrefixes.getSharedPrefix().length()));
    }

    /**
     * Collects non-tag refs under the local prefix, with refs accepted by BranchPrefixes.hasPrefix
     * included as well.
     */
    public static Set getBranchSuffixes(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        return collectBranchSuffixes(branchPrefixes.getLocalPrefix(), false, true, refFilter, branchPrefixes);
    }

    /**
     * Returns the first free "Feature-N", counting from 1; with suffixes {"Feature-1",
     * "Feature-2"} the result is "Feature-3".
     */
    public static String suggestFeatureName(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        return uniqueName("Feature", getBranchSuffixes(refFilter, branchPrefixes));
    }

    /**
     * Unions the suffixes under the remote prefix with, when withRefs is set, the tag suffixes
     * under the ref prefix; a HashSet drops suffixes present in both.
     */
    public static Set collectSuffixes(boolean withRefs, boolean withRewrites, @NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        Set result = new HashSet();
        result.addAll(collectBranchSuffixes(branchPrefixes.getRemotePrefix(), false, withRewrites, refFilter, branchPrefixes));
        if (withRefs) {
            result.addAll(collectBranchSuffixes(branchPrefixes.getRefPrefix(), true, withRewrites, refFilter, branchPrefixes));
        }
        return result;
    }

    /**
     * Bumps the version read from remote-prefix branches and ref-prefix tags, or falls back to
     * "Hotfix-N" when no version parses or its last part is not an Integer.
     */
    public static String suggestHotfixName(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        Set all = new HashSet();
        all.addAll(collectBranchSuffixes(branchPrefixes.getRemotePrefix(), false, true, refFilter, branchPrefixes));
        all.addAll(collectBranchSuffixes(branchPrefixes.getRefPrefix(), true, true, refFilter, branchPrefixes));
        // The list appears to hold Integer parts with "." separators between them, as the appends
        // below show; null means nothing usable was found.
        List base = VersionNumbers.parse(all, 10);
        // Holds the same two groups of suffixes as all; it is used only for the fallback name.
        Set set2 = collectSuffixes(true, true, refFilter, branchPrefixes);
        if (base == null) {
            return uniqueName("Hotfix", set2);
        }
        // The last element is the one bumped, so only its type decides between a version and the
        // fallback.
        int i = base.size() - 1;
        Object obj = base.get(i);
        if (!(obj instanceof Integer)) {
            return uniqueName("Hotfix", set2);
        }
        // A bare major version gains two parts: [3] becomes [3, ".", 0, ".", 1].
        if (i == 0) {
            base.add(".");
            base.add(0);
            base.add(".");
            base.add(1);
        } else if (i == 2) {
            base.add(".");
            base.add(1);
        } else {
            // Any other length increments the last part in place: [1, ".", 2, ".", 3] becomes [1,
            // ".", 2, ".", 4].
            base.set(i, ((Integer)obj) + 1);
        }
        return VersionNumbers.join(base);
    }

    /**
     * Like collectSuffixes, but the branch group is taken under the shared prefix instead of the
     * remote prefix.
     */
    public static Set collectVersionSuffixes(boolean withRefs, boolean withRewrites, @NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        Set result = new HashSet();
        result.addAll(collectBranchSuffixes(branchPrefixes.getSharedPrefix(), false, withRewrites, refFilter, branchPrefixes));
        if (withRefs) {
            result.addAll(collectBranchSuffixes(branchPrefixes.getRefPrefix(), true, withRewrites, refFilter, branchPrefixes));
        }

        return result;
    }

    /**
     * Increments the minor part of the newest version found among shared-prefix branches and
     * ref-prefix tags, or falls back to "Release-N".
     */
    public static String suggestReleaseName(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        Set all = new HashSet();
        all.addAll(collectBranchSuffixes(branchPrefixes.getSharedPrefix(), false, true, refFilter, branchPrefixes));
        all.addAll(collectBranchSuffixes(branchPrefixes.getRefPrefix(), true, true, refFilter, branchPrefixes));
        // null here means no version could be read, and the code then uses "Release-N".
        List base = VersionNumbers.parse(all, 2);
        Set collectedSuffixes = collectVersionSuffixes(true, true, refFilter, branchPrefixes);
        if (base == null) {
            return uniqueName("Release", collectedSuffixes);
        }
        // Picks index 2 (the part after the first ".") when the list is long enough, or the last
        // index otherwise. [5] bumps to [6], and [1, ".", 2, ".", 3] bumps to [1, ".", 3, ".", 3],
        // which leaves any later part unchanged.
        int size = Math.min(2, base.size() - 1);
        Object obj = base.get(size);
        // A two-element list lands on index 1, and a non-Integer there falls back to "Release-N".
        if (!(obj instanceof Integer)) {
            return uniqueName("Release", collectedSuffixes);
        }
        base.set(size, ((Integer)obj) + 1);
        return VersionNumbers.join(base);
    }

    /**
     * Collects non-tag refs under the support prefix, with refs accepted by
     * BranchPrefixes.hasPrefix included.
     */
    public static Set getSupportSuffixes(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        return collectBranchSuffixes(branchPrefixes.getSupportPrefix(), false, true, refFilter, branchPrefixes);
    }

    /**
     * Returns the first "Support-N" absent from the support suffixes, counting from 1.
     */
    public static String suggestSupportName(@NotNull RefFilter refFilter, @NotNull BranchPrefixes branchPrefixes) {
        return uniqueName("Support", getSupportSuffixes(refFilter, branchPrefixes));
    }

    /**
     * Stores the three collaborators once; no field is reassigned afterwards.
     */
    protected FlowOperation(@NotNull BranchPrefixes branchPrefixes,
                            @NotNull RepositoryContext repositoryContext,
                            boolean checkFetched) {
        this.branchPrefixes = branchPrefixes;
        this.repositoryContext = repositoryContext;
        this.checkFetched = checkFetched;
    }

    // --- GitFlow operations

    public final RefName startFlow(@NotNull String name,
                                   @Nullable RefName base,
                                   @NotNull FastForwardChecker fastForwardChecker,
                                   @NotNull CheckoutOptions coOptions,
                                   @NotNull Reporter reporter) throws GitException {
        // Returns the hook's result unchanged; this entry point does no sync and no push.
        return startBranch(name, base, fastForwardChecker, coOptions, reporter);
    }

    public final void finishFlowBranch(
            @NotNull RefName branch,
            @Nullable String message,
            @NotNull FinishMode finishMode,
            boolean rebaseOnBase,
            boolean push,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // The subclass finishes first, so the sync and push below see the refs it left behind.
        finishBranch(branch, message, finishMode, rebaseOnBase, push, fastForwardChecker, coOptions, reporter);
        // Runs a plain sync regardless of the push flag.
        new RemoteSync(repositoryContext).run();
        // Only the master branch is considered when choosing the remote, so a differing remote on
        // the finished branch plays no part here.
        pushIfNeeded(reporter, push, branchPrefixes.getMasterBranch());
    }

    public final void completeFlow(
            @NotNull RefName branch,
            boolean fetch,
            boolean pull,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull FinishOptions finishOptions,
            @Nullable MessageOptions messageOptions,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter,
            @Nullable ProgressTracker progressTracker) throws GitException {

        // Unlike finishFlowBranch, the sync happens with no pushIfNeeded afterwards.
        completeBranch(branch, fetch, pull, fastForwardChecker, finishOptions, messageOptions, coOptions, reporter, progressTracker);
        new RemoteSync(repositoryContext).run();
    }

    public final RefName startFlowNamed(
            @NotNull String name,
            @Nullable RefName base,
            boolean unready,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // Returns the hook's result unchanged; no remote work happens here.
        return createBranch(name, base, unready, fastForwardChecker, coOptions, reporter);
    }

    public final void finishFlowWithBase(
            @NotNull RefName branch,
            boolean fetch,
            boolean rebaseOnBase,
            @Nullable RefName base,
            boolean reset,
            boolean push,
            boolean pull,
            @Nullable String message,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull FinishStrategy finishStrategy,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // Only pushIfNeeded follows, with no RemoteSync.run in between.
        finishWithBase(branch, fetch, rebaseOnBase, base, reset, push, pull, message, fastForwardChecker, finishStrategy, coOptions, reporter);
        // findRemote must agree on one remote for both branches, or it falls back to the
        // configured remote.
        pushIfNeeded(reporter, push, branchPrefixes.getDevelopBranch(), branchPrefixes.getMasterBranch());
    }

    public final void updateConfig() throws GitException {
        // Reads the repository and environment from the context and hands them to
        // BranchPrefixes.update; this object's own branchPrefixes field is not replaced.
        BranchPrefixes.update(repositoryContext.getGitRepository2(), repositoryContext.getEnvironment());
    }

    public final RefName startFlowNamed2(
            @NotNull String name,
            @Nullable RefName base,
            boolean unready,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // Returns the hook's result unchanged, with no extra steps.
        return startBranchFrom(name, base, unready, fastForwardChecker, coOptions, reporter);
    }

    public final void finishFlow(
            @NotNull RefName branch,
            boolean fetch,
            boolean rebaseOnBase,
            @Nullable RefName base,
            boolean reset,
            boolean push,
            @Nullable String message,
            @NotNull FastForwardChecker fastForwardChecker,
            @NotNull FinishStrategy finishStrategy,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // Like finishFlowWithBase, but there is no pull flag to pass on.
        finishWithBaseAndMessage(branch, fetch, rebaseOnBase, base, reset, push, message, fastForwardChecker, finishStrategy, coOptions, reporter);
        // Pushes the develop and master branches through one remote chosen by findRemote.
        pushIfNeeded(reporter, push, branchPrefixes.getDevelopBranch(),  branchPrefixes.getMasterBranch());
    }

    public final RefName startFromRef(
            @NotNull String name,
            @Nullable RevisionSpec revSpec,
            boolean unready,
            @NotNull CheckoutOptions coOptions,
            @NotNull Reporter reporter) throws GitException {

        // Returns the hook's result unchanged; no remote work happens here.
        return createBranchFromRevision(name, revSpec, unready, coOptions, reporter);
    }

    // --- Helper methods

    @Nullable
    protected final RefName resolveLocal(@NotNull RefName branch) {
        // Gives the same result as resolveTracked for any branch.
        return resolveTracked(branch);
    }

    @Nullable
    protected final RefName resolveTracked(@NotNull RefName branch) {
        // The explicit tracking entry in the remote config wins, but only when its target names a
        // remote, so a tracking entry that points at a local branch is ignored.
        RemoteConfig2 remoteConfig2 = RemoteConfig2.fromRepository(repositoryContext.getGitRepository2(), repositoryContext.getEnvironment());
        TrackingTarget target = remoteConfig2.findEntry(branch);
        if (target != null) {
            RefName ref = target.getTarget();
            if (ref != null && ref.getRemoteName() != null) {
                return ref;
            }
        }

        RemoteLocator locator = branchPrefixes.getRemote();
        // With no usable tracking entry, the code guesses the same short name under the git-flow
        // remote and accepts it only if that ref exists among the refs getLocalBranches loads.
        RefName ref = RefName.create(locator.getName(), branch.getShortName());
        RefFilter localBranches = getLocalBranches();
        return localBranches.getRefNames().contains(ref) ? ref : null;
    }

    @Nullable
    protected final RemoteLocator findRemote(RefName... branches) throws GitException {
        // Stays null until a branch resolves; a branch that does not resolve is skipped and does
        // not stop the search.
        RefPattern pattern = null;
        for (RefName branch : branches) {
            RefName ref = resolveTracked(branch);
            if (ref != null) {
                RefPattern refPattern = ref.getRemote();
                if (pattern == null) {
                    pattern = refPattern;
                } else if (!pattern.equals(refPattern)) {
                    log.debug("Different tracked remotes are found for branches " + Arrays.asList(branches));
                    pattern = null;
                    break;
                }
            }
        }
        if (pattern != null) {
            return pattern;
        }

        // Falls back to the configured remote when no branch resolved or the remotes disagreed. It
        // returns null when the repository has no remotes at all and throws when the configured
        // remote is missing.
        RemoteConfig2 remoteConfig = RemoteConfig2.fromRepository(repositoryContext.getGitRepository2(), repositoryContext.getEnvironment());
        if (remoteConfig.getRemotes().isEmpty()) {
            return null;
        }
        RemoteLocator remote = branchPrefixes.getRemote();
        if (remoteConfig.findRemoteByLocator(remote) == null) {
            throw new GitException("Remote '" + remote.getName() + "' does not exist.",
                    "The Git-Flow configuration of your repository contains an unknown remote. Reconfigure git-flow to fix this problem.");
        }
        return remote;
    }

    /**
     * Builds the remote ref from the full branch name under the configured remote, no matter what
     * the branch actually tracks.
     */
    protected final RefName toRemoteRef(@NotNull RefName branch) {
        Check.that(branch.isBranch());
        return RefName.create(branchPrefixes.getRemote().getName(), branch.getName());
    }

    protected final void trackRemote(@NotNull RefName branch,
                                     @Nullable RemoteLocator remoteLocator,
                                     @NotNull Reporter reporter) throws GitException {
        // Local branches are resolved to their tracked ref first, while remote refs are used as
        // given.
        Check.that(branch.isBranch() || branch.isRemote(false));
        if (remoteLocator == null) {
            return;
        }

        RefName branchRef = branch.isBranch() ? resolveTracked(branch) : branch;
        // Does nothing unless the branch resolves and its remote equals the requested locator, so
        // only that remote is ever fetched from.
        if (branchRef == null || !Objects.equals(branchRef.getRemote(), remoteLocator)) {
            return;
        }

        RefPattern pattern = branchRef.getRemote();
        RefName localRef = RefName.fromName(branchRef.getBranchName());
        String remoteRefName = branchRef.getPath();
        // Builds a single refspec from the branch's local path and the tracked ref path, so the
        // fetch touches only this one branch.
        List refSpecs = Collections.singletonList(FetchRefSpec.create(localRef.getPath(), remoteRefName, false));
        repositoryContext.fetch(pattern, refSpecs, true, true, reporter, ClientFlags.DEFAULT);
    }

    protected final void checkNotDiverged(@NotNull RefName branch,
                                          boolean pull,
                                          @NotNull FastForwardChecker fastForwardChecker,
                                          @NotNull FetchCheck fetchCheck,
                                          @NotNull Reporter reporter) throws GitException {
        // search for remote branch
        RefName tracked = resolveTracked(branch);
        // A branch with no tracked counterpart has nothing to diverge from and passes.
        if (tracked == null) {
            return;
        }

        compareBranches(branch, tracked, pull, fastForwardChecker, fetchCheck, reporter);
    }

    protected final void switchTo(@NotNull RefName branch,
                                  boolean detach,
                                  @NotNull CheckoutOptions options,
                                  @NotNull Reporter reporter) throws GitException {
        // Skips the checkout when HEAD already points at the branch, so checkout options are not
        // applied again.
        if (Objects.equals(branch, repositoryContext.getGitRepository2().getCommitHead())) {
            return;
        }
        repositoryContext.checkout(branch, null, false, detach, options, reporter, ClientFlags.DEFAULT);
    }

    protected final boolean isLocalBranch(@NotNull RefName branch) {
        // Loads the refs again on each call, so the answer follows the current repository state.
        return getLocalBranches().getRefNames().contains(branch);
    }

    @NotNull
    protected final RefFilter getLocalBranches() {
        // Reads a new RefFilter on each call; callers that need one snapshot should keep the
        // returned object.
        return RefFilter.load(repositoryContext.getGitRepository2().getRepository(), true);
    }

    @NotNull
    protected final RefName resolveBase(@NotNull RefName branch, @NotNull RefName defaultBase, @NotNull String baseType) throws GitException {
        Check.that(branch.isBranch());

        RefName base = getBaseBranch(branch);
        if (base == null) {
            base = defaultBase;
        }
        if (base.isBranch() && getLocalBranches().getRefNames().contains(base)) {
            return base;
        }

        throw new GitException("The base '" + base.getName() + "' doesn't exists locally or is not a branch. Can't finish the "
                + baseType + " branch '" + branch + "'.");
    }

    @Nullable
    protected final RefName getBaseBranch(RefName branch) {
        BaseBranchInfo baseBranchInfo = readBaseConfig(branch);
        return baseBranchInfo != null ? (RefName) baseBranchInfo.base : null;
    }

    @Nullable
    protected final BaseBranchInfo readBaseConfig(RefName branch) {
        GitRepository2 repository = repositoryContext.getGitRepository2();
        ConfigStore configStore = repository.getConfig();
        // The store is opened before reading so that the values reflect what is saved.
        configStore.open();
        String configKey = "branch." + branch.getName();
        String base = configStore.getString("gitflow", configKey, "base");
        if (base == null) {
            return null;
        }
        String baseId = configStore.getString("gitflow", configKey, "baseId");
        CommitId baseID = baseId != null && CacheIds.isValid(baseId) ? CacheIds.parse(baseId) : null;

        RefName baseRef = RefName.of(base);
        return new BaseBranchInfo(baseRef, baseID);
    }

    protected final void removeBranchConfig(@NotNull RefName branch) {
        GitRepository2 repository = repositoryContext.getGitRepository2();

        ConfigStore configStore = repository.getConfig();
        // Drops the whole per-branch subsection, which includes base, baseId and every rewritten
        // marker, then saves.
        configStore.removeSection("gitflow", "branch." + branch.getName());

        configStore.save();
    }

    /**
     * Writes the base name and, when needId is set and the base resolves, its commit id. A null
     * base unsets only "base" and leaves any old "baseId" in place.
     */
    protected final void setBaseBranch(@NotNull RefName branch, @Nullable RefName baseBranch, boolean needId) {
        GitRepository2 repository = repositoryContext.getGitRepository2();
        ConfigStore configStore = repository.getConfig();
        if (baseBranch != null) {
            configStore.setString("gitflow", "branch." + branch.getName(), "base", baseBranch.getName());
            if (needId) {
                CommitId id = repository.resolve2(baseBranch);
                // An unresolvable base keeps its name, but no id is written for it.
                if (id != null) {
                    configStore.setString("gitflow", "branch." + branch.getName(), "baseId", id.getName());
                }
            }
        }
        else {
            configStore.unset("gitflow", "branch." + branch.getName(), "base");
        }
        configStore.save();
    }

    /**
     * Records that the branch moved between the two commits, in that order; isRewritten looks up
     * the same key to skip the check next time.
     */
    protected final void markRewritten(@NotNull RefName branch, @NotNull CommitId commitId1, @NotNull CommitId commitId2) {
        GitRepository2 repository = repositoryContext.getGitRepository2();
        ConfigStore configStore = repository.getConfig();
        configStore.setString("gitflow", "branch." + branch.getName(),
                "rewritten-" + commitId1.getName() + "-" + commitId2.getName(),
                "true");
        configStore.save();
    }

    protected final FetchCheck newDivergenceChecker() {
        // Loads the refs at this point so that a later ensureNotFetched can ask this FetchCheck
        // whether a ref gained commits since then; callers should create it before fetching.
        return new FetchCheck(RefFilter.load(repositoryContext.getGitRepository2().getRepository(), true));
    }

    /**
     * Reconciles a branch with its tracked ref. It returns when the commits match or when the
     * branch is only ahead. When the branch is only behind, it moves the branch to the tracked
     * commit, after the fetch and fast-forward checks unless pull is set. When one commit is an
     * ancestor of the other only through a rewrite, it records or resets once the checker allows
     * it. Every other divergence throws.
     */
    private void compareBranches(@NotNull RefName refName1,
                                    @NotNull RefName refName2,
                                    boolean pull,
                                    @NotNull FastForwardChecker fastForwardChecker,
                                    @NotNull FetchCheck fetchCheck,
                                    @NotNull Reporter reporter) throws GitException {
        GitRepository2 repository = repositoryContext.getGitRepository2();
        // Both refs must resolve; the comparison below calls equals on the branch commit directly.
        CommitId idBranch = repository.resolveCommit(refName1);
        CommitId idTracked = repository.resolveCommit(refName2);
        RefName head = repository.getCommitHead();

        if (idBranch.equals(idTracked)) {
            return;
        }

        reporter.info("Branches '" + refName1.getName() + "' and '" + refName2.getName() + "' have diverged.");

        DivergenceChecker checker = DivergenceChecker.create(repository);
        checker.setFirst(idBranch);
        checker.setSecond(idTracked);

        List incoming = new ArrayList();
        List outgoing = new ArrayList();
        // Fills incoming and outgoing from the two ids set above; which list gets which side is
        // decided by DivergenceChecker.
        checker.compare(incoming, outgoing, null, false, ProtocolFlags.DEFAULT);

        // Only incoming commits means the local branch is ahead, so the code reports it and
        // changes nothing.
        if (incoming.size() > 0 && outgoing.size() == 0) {
            reporter.info("And local branch '" + refName1.getName() + "' is ahead of '" + refName2.getName() + "'.");
            return;
        }
        // Only outgoing commits means the branch is behind. With pull set the code only reports
        // this; otherwise new fetched commits or a refused fast-forward abort before anything
        // moves.
        if (incoming.size() == 0 && outgoing.size() > 0) {
            if (pull) {
                reporter.info("And local branch '" + refName1.getName() + "' is behind of '" + refName2.getName() + "'.");
            } else {
                ensureNotFetched(refName2, fetchCheck, repository);
                if (!fastForwardChecker.canFastForward(refName1, refName2)) {
                    reporter.warn("And branch '" + refName1.getName() + "' may be fast-forwarded.");
                    throw new GitException("Branches have diverged.", "Branch '" + refName1.getName() + "' may be fast-forwarded.");
                }
            }
            // When the branch is checked out, the code checks out the tracked ref; otherwise it
            // resets the branch to the tracked commit, so the work tree is never touched for a
            // branch that is not checked out.
            if (Objects.equals(head, refName1)) {
                repositoryContext.checkout((RevisionSpec) refName2, reporter);
            } else {
                repositoryContext.reset(refName1, idTracked, null, reporter);
            }
            return;
        }
        GitRepository gitRepository = repository.getRepository();
        // Both reachability checks are needed: exactly one direction being true selects one of the
        // two rewrite cases below.
        boolean commit2IsReachable = GitRepository.reachableCommits(refName1, gitRepository).contains(idTracked);
        boolean commit1IsReachable = GitRepository.reachableCommits(refName2, gitRepository).contains(idBranch);
        // The tracked commit is behind the branch, but the branch is not behind the tracked
        // commit. A marker already recorded for any incoming commit against idTracked ends the
        // check; otherwise canRebase must agree before the marker is written.
        if (commit2IsReachable && !commit1IsReachable) {
            if (wasRewrittenIn(refName1, incoming, idTracked)) {
                return;
            }
            ensureNotFetched(refName2, fetchCheck, repository);
            if (!fastForwardChecker.canRebase(refName1, refName2)) {
                reporter.warn("And branch '" + refName1.getName() + "' may be fast-forwarded.");
                throw new GitException("Branches have diverged.", "Branches need merging first.").withSuggestion();
            }
            markRewritten(refName1, idBranch, idTracked);
            return;
        }
        // The mirror case: a marker for any outgoing commit against idBranch ends the check;
        // otherwise canMerge must agree, and then the branch is reset to the tracked commit.
        if (!commit2IsReachable && commit1IsReachable) {
            if (wasRewrittenIn(refName1, outgoing, idBranch)) {
                return;
            }
            if (!fastForwardChecker.canMerge(refName1, refName2)) {
                throw new GitException("Branches have diverged.", "Branches need merging first.");
            }
            // For the checked-out branch the code detaches HEAD at idTracked, resets the branch,
            // then checks it out again, so HEAD ends on the branch at the tracked commit.
            if (Objects.equals(head, refName1)) {
                repositoryContext.checkout(new CommitIdSpec(idTracked), null, false, false, CheckoutOptions.DEFAULT, reporter, ClientFlags.DEFAULT);
                repositoryContext.reset(refName1, idTracked, null, reporter);
                repositoryContext.checkout(refName1, null, false, false, CheckoutOptions.DEFAULT, reporter, ClientFlags.DEFAULT);
            } else {
                repositoryContext.reset(refName1, idTracked, null, reporter);
            }
            // The marker order (idTracked, idBranch) is the reverse of the one in the case above,
            // and it matches the lookup that wasRewrittenIn does with idBranch.
            markRewritten(refName1, idTracked, idBranch);
            return;
        }
        // Reached when both or neither commit is reachable from the other side.
        throw new GitException("Branches have diverged.", "Branches need merging first.");
    }

    private void ensureNotFetched(@NotNull RefName refName, @NotNull FetchCheck fetchCheck, GitRepository2 repository) throws GitException {
        // Never throws when checkFetched is false, whatever the FetchCheck holds.
        if (checkFetched && fetchCheck.hasNewCommits(refName, repository)) {
            throw new GitException("Branch '" + refName.getName() + "' has just been fetched and received new commits.",
                    "Please review the new commits and if everything is still fine, restart the operation.");
        }
    }

    /**
     * True as soon as any commit in the list has a marker paired with the given id; an empty list
     * gives false.
     */
    private boolean wasRewrittenIn(@NotNull RefName refName, @NotNull List commits, @NotNull CommitId idTracked) {
        Iterator iterator = commits.iterator();
        while (iterator.hasNext()) {
            CommitId commitId = (CommitId) iterator.next();
            if (isRewritten(refName, commitId, idTracked)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRewritten(@NotNull RefName refName, @NotNull CommitId commitId1, @NotNull CommitId commitId2) {
        ConfigStore configStore = repositoryContext.getGitRepository2().getConfig();
        // Comparing "true".equals on the stored value makes a missing key read as false.
        return "true".equals(configStore.getString("gitflow", "branch." + refName.getName(),
                "rewritten-" + commitId1.getName() + "-" + commitId2.getName()));
    }

    /**
     * Does nothing when push is false or when findRemote finds no remote; a missing configured
     * remote still throws from findRemote.
     */
    private void pushIfNeeded(@NotNull Reporter reporter, boolean push, RefName... branches) throws GitException {
        if (!push) {
            return;
        }
        RemoteLocator remote = findRemote(branches);
        if (remote == null) {
            return;
        }
        new RemoteSync(repositoryContext).sync(remote, reporter);
    }

    // --- Private helper methods

    private static Set collectBranchSuffixes(String prefix,
                                             boolean isRef,
                                             boolean withRewrites,
                                             @NotNull RefFilter refFilter,
                                             @NotNull BranchPrefixes branchPrefixes) {
        // Takes each short name that starts with the prefix and keeps the rest of it. isRef
        // selects tags only; otherwise the code takes branches, plus prefixed refs when
        // withRewrites is set. Duplicate suffixes collapse in the set.
        Set result = new HashSet();
        Iterator iterator = refFilter.getRefNames().iterator();
        while (iterator.hasNext()) {
            RefName refName = (RefName)iterator.next();
            // The && binds tighter than ||, so tags are taken only when isRef is true and branches
            // only when it is false.
            boolean collectIt = isRef && refName.isTag() ||
                    !isRef && (refName.isBranch() || withRewrites && BranchPrefixes.hasPrefix(refName, branchPrefixes));
            if (!collectIt) {
                continue;
            }
            String branchName = refName.getShortName();
            if (branchName.startsWith(prefix)) {
                result.add(branchName.substring(prefix.length()));
            }
        }

        return result;
    }

    /**
     * Counts up from 1 and returns the first "prefix-N" not in the set; the set is finite, so the
     * loop always ends, and with an empty set it gives "prefix-1".
     */
    private static String uniqueName(String prefix, Set set) {
        int number = 1;
        while (true) {
            String name = prefix + "-" + number;
            if (!set.contains(name)) {
                return name;
            }
            ++number;
        }
    }
}
