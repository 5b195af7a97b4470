/*
 * Turns a user's checkout of a ref or commit into a CheckoutRequest handed to a Consumer, and
 * builds a Consumer that runs each request as a CheckoutJob. checkout picks the path. Resolved
 * refs go through checkoutResolved, which compares the target with its single remote branch in a
 * background job before opening CheckoutDialog. Unresolved non-branch refs open the dialog for
 * their commit, and unresolved branches check in a job whether a local branch can fast-forward,
 * then prompt via confirmFastForward. Commit-graph work runs inside scheduler jobs whose returned
 * callbacks show the dialogs, and each path that does not stop on an error ends in
 * consumer.accept.
 */
package norterex;

import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Information for checking out a branch or a commit.
 */
public final class CheckoutRequest {

    /**
     * The checkout target: deliverResult and confirmFastForward store a ref here, or a CommitRef
     * wrapping the target commit.
     */
    private final Resolvable repository;

    /**
     * Name of a new local branch to create, or null; deliverResult fills it from the dialog's
     * new-branch ref.
     */
    private final RefName ref;

    /**
     * Carries the dialog's overwrite confirmation for an already existing branch name.
     */
    private final boolean forceCheckout;

    /**
     * Set from the dialog's tracking checkbox in deliverResult; the fast-forward prompt path
     * always passes false.
     */
    private final boolean fastForward;

    /**
     * Commit to move onto: the target when the dialog's local branch is behind, or the local tip
     * when the fast-forward prompt is accepted; null otherwise.
     */
    @Nullable
    private final CommitId trackingCommit;

    /**
     * Retrieves the checkout target for the given Ref.
     *
     * @param ref          the name of the reference to the checkout target
     * @param state        the repository state containing the reference
     * @param scheduler    task scheduler for submitting jobs
     * @param consumer     consumer receiving the information about the checkout target
     * @param preferences  preferences node for remembering the settings of the dialogs
     * @param prefReader   a reader to read remembered preference values
     */
    public static void checkout(@NotNull RefName ref, @NotNull RepoState state, @NotNull JobScheduler scheduler,
            @NotNull Consumer consumer, @NotNull Preferences preferences,
            @NotNull PreferenceReader prefReader, @NotNull ProgressMonitor blockingMode) {

        // Resolved refs take the relation-aware dialog path.
        if (ref.isResolved(false)) {
            checkoutResolved(ref, state, scheduler, consumer, blockingMode);
            return;
        }

        // The passed ref is not resolved, so its commit is looked up individually.

        RefResolver repoContext = state.getResolver();
        // commit may be null here; only the non-branch path treats that as an error.
        CommitId commit = repoContext.getCommit(ref);
        if (!ref.isBranch()) {
            if (commit == null) {
                // Without a commit a non-branch ref cannot be checked out, so the user sees an
                // error and nothing is delivered.
                Messages.error("sgCheckoutTargetNoCommit", "Invalid Ref",
                        "Could not determined commit for '" + ref.getName() + "'.",
                        "This indicates a temporary inconsistency of different data sources. " +
                                "Refreshing the repository contents should resolve the problem.",
                        false, blockingMode);
                return;
            }

            checkoutCommit(commit, state, consumer, blockingMode);
            return;
        }

        // The ancestry check runs in the submitted job; the returned callback, given its own
        // monitor, does the prompting.
        scheduler.submit((factory, monitor, res, section) -> {
            CommitId localCommit;
            RefName local = repoContext.findLocalBranch(ref);
            // localCommit is the local tip only when it differs from the branch commit and is its
            // ancestor; e.g. a local tip at A with the branch at C on A-B-C gives A, while equal
            // tips, no local branch or an unknown commit give null.
            if (local != null && commit != null) {
                // The client environment is opened only for the graph walk and closed by
                // try-with-resources before the callback is returned.
                try (RepoContext environment = (factory).createClientEnvironment(state)) {
                    CommitId localTip = repoContext.resolveCommit(local);
                    if (!Objects.equals(commit, localTip) &&
                            CommitGraph.isAncestor(localTip, commit, environment.getRepository(), res)) {
                        localCommit = localTip;
                    } else {
                        localCommit = null;
                    }
                }
            } else {
                localCommit = null;
            }

            return resultMonitor -> confirmFastForward(ref, localCommit, consumer, preferences, prefReader, resultMonitor);
        });
    }

    /**
     * Retrieves the checkout target for the passed commit.
     *
     * @param target  the commit to checkout
     */
    public static void checkoutCommit(@NotNull CommitId target, @NotNull RepoState state, @NotNull Consumer consumer,
            @NotNull ProgressMonitor monitor) {

        // A null ref gives a dialog without a remote ref, titled as a commit checkout and offering
        // only create or read-only.
        checkoutWithCommit(target, null, state, consumer, monitor);
    }

    /**
     * Creates a consumer that submits a checkout job for each received checkout request.
     */
    public static Consumer checkoutAction(@NotNull final Repository3 _rs, JobScheduler _sched,
            @Nullable RefSource source, @NotNull CheckoutHandler _handler,
            Preferences _section, @Nullable CheckoutListener _listener, @NotNull ProgressMonitor _res) {
        // Each accepted request schedules its own CheckoutJob, described with the Check Out label
        // and the given preferences section.
        return result -> _sched.submit(
                new CheckoutJob(_rs, result, source, _handler, _res, _listener),
                CheckoutJob.describe("Check Out", _section));
    }

    /**
     * Creates a checkout request.
     */
    public static CheckoutRequest of(@NotNull Resolvable repository,
            @Nullable RefName ref, boolean forceCheckout, boolean fastForward) {
        // Leaves trackingCommit null, so no commit to move onto is carried.
        return new CheckoutRequest(repository, ref, forceCheckout, fastForward, null);
    }

    CheckoutRequest(@NotNull Resolvable repository, @Nullable RefName ref,
            boolean forceCheckout, boolean fastForward, @Nullable CommitId trackingCommit) {
        this.repository = repository;
        this.ref = ref;
        this.forceCheckout = forceCheckout;
        this.fastForward = fastForward;
        this.trackingCommit = trackingCommit;
    }

    @NotNull
    public Resolvable getRepository() {
        return repository;
    }

    @Nullable
    public RefName getRef() {
        return ref;
    }

    public boolean isForceCheckout() {
        return forceCheckout;
    }

    public boolean isFastForward() {
        return fastForward;
    }

    @Nullable
    public CommitId getTrackingCommit() {
        return trackingCommit;
    }

    private static void checkoutResolved(@NotNull RefName ref, RepoState state, JobScheduler scheduler,
            @NotNull Consumer consumer, @NotNull ProgressMonitor blockingMode) {
        // Asserts isResolved(true) on entry, in addition to the isResolved(false) test that routed
        // here.
        Check.isTrue(ref.isResolved(true));
        // A non-null branch info makes the dialog preselect the read-only option.
        boolean interactiveMode = state.getBranchInfo() != null;
        RefResolver repoContext = state.getResolver();
        Set<RefName> remoteBranches = RefResolver.findRemoteBranches(ref, repoContext);
        CommitId targetTip = repoContext.resolveCommit(ref);

        // With no candidate remote branch, or more than one, there is no single branch to compare
        // against, so the plain commit dialog is shown, still carrying the ref.
        if (remoteBranches.size() != 1) {
            checkoutWithCommit(targetTip, ref, state, consumer, blockingMode);
            return;
        }
        final RefName remoteBranch = remoteBranches.iterator().next();

        // True when the candidate is the current branch; the dialog then offers it only when it is
        // behind.
        boolean remoteTracking = Objects.equals(remoteBranch, repoContext.getCurrentBranch());
        BranchNames handler = BranchNames.forState(state);
        scheduler.submit((factory, monitor, res, section) -> {
            BranchRelation relation;
            try (RepoContext environment = factory.createClientEnvironment(state)) {
                GitRepository2 repo = environment.getRepository();
                CommitId remoteTip = repoContext.resolveCommit(remoteBranch);
                // Equality is tested first so identical tips are classed equal; ahead means the
                // candidate's tip is an ancestor of the target, behind the reverse, and diverged
                // neither.
                if (Objects.equals(remoteTip, targetTip)) {
                    relation = BranchRelation.equal;
                } else if (CommitGraph.isAncestor(remoteTip, targetTip, repo, res)) {
                    relation = BranchRelation.ahead;
                } else if (CommitGraph.isAncestor(targetTip, remoteTip, repo, res)) {
                    relation = BranchRelation.behind;
                } else {
                    relation = BranchRelation.diverged;
                }
            }

            return resultMonitor -> {
                // The dialog receives ref as its remote ref and the candidate as its local one; a
                // relation is always passed, which satisfies its constructor checks.
                CheckoutDialog dialog = new CheckoutDialog(ref, remoteBranch, relation,
                        remoteTracking, interactiveMode, handler, blockingMode);
                dialog.setOkAction(new SimpleAction() {
                    @Override
                    protected void run() {
                        // OK delivers through deliverResult with the target tip resolved before
                        // the job was submitted.
                        deliverResult(targetTip, dialog, consumer);
                    }
                });
            };
        });
    }

    private static void checkoutWithCommit(@NotNull CommitId target,
            @Nullable RefName ref, @NotNull RepoState state, @NotNull Consumer consumer,
            @NotNull ProgressMonitor blockingMode) {
        BranchNames handler = BranchNames.forState(state);
        boolean interactiveMode = state.getBranchInfo() != null;
        // No local branch and no relation are passed, so the dialog's constructor checks hold even
        // when ref is null.
        CheckoutDialog dialog = new CheckoutDialog(ref, null, null,
                false, interactiveMode, handler, blockingMode);
        dialog.setOkAction(new SimpleAction() {
            @Override
            protected void run() {
                deliverResult(target, dialog, consumer);
            }
        });
    }

    private static void confirmFastForward(RefName ref, @Nullable CommitId trackingTip, @NotNull Consumer consumer,
            Preferences preferences, PreferenceReader prefReader, ProgressMonitor monitor) {
        // Only branch refs reach here; the non-branch case returns earlier in checkout.
        Check.isTrue(ref.isBranch());
        if (trackingTip != null) {
            // Local branch tracks the remote branch - Fast forward possible!
            final String ffKey = "git.switchBranch.fastForward";
            // The default answer comes from the remembered preference, false if unset, and either
            // answer overwrites it.
            new YesNoDialog("sgCheckoutFastForwardMerge", Icons.dialogIcon(),
                    "Do you want to fast-forward-merge remote changes after checking out '" +
                            ref.getShortName() + "'?",
                    "Fast-forward-merging automatically moves the branch " +
                            "forward to the tracked remote branch.", "Fast-Forward-Merge", "Just Checkout",
                    prefReader.getBoolean(ffKey, false), false, monitor).open(new YesNoAction() {
                        @Override
                        protected void confirm() {
                            finish(true);
                        }

                        @Override
                        protected void decline() {
                            finish(false);
                        }

                        private void finish(boolean fastForward) {
                            preferences.putBoolean(ffKey, fastForward);
                            // Only a yes passes the local tip as trackingCommit; a no delivers a
                            // plain checkout of ref.
                            consumer.accept(new CheckoutRequest(ref, null, false,
                                    false, fastForward ? trackingTip : null));
                        }
                    });
            return;
        }

        String message = "This will make '" + ref.getShortName() + "' your current branch.";
        // Without a fast-forwardable local tip, a confirmation keyed by
        // git.switchBranch.confirmation precedes a plain checkout request.
        ConfirmDialog.show("sgCheckoutLocalBranchConfirm", Icons.dialogIcon(),
                "Do you want to checkout the branch '" + ref.getShortName() + "'?", message,
                "Checkout", preferences, "git.switchBranch.confirmation", monitor, () -> consumer.accept(
                        CheckoutRequest.of(ref, null, false, false)));
    }

    static void deliverResult(@NotNull CommitId target,
            @NotNull CheckoutDialog dialog, @NotNull Consumer consumer) {
        // With no ref chosen in the dialog, the target falls back to a CommitRef of target; e.g. a
        // new branch feat without tracking gives CommitRef(target), feat, the overwrite flag,
        // false and null.
        RefName ref = dialog.getCheckoutTarget();
        RefName local = dialog.getNewBranchRef();
        boolean overwrite = dialog.isOverwriteConfirmed();
        boolean fastForward = dialog.isFastForwardMerge();
        // The commit to move onto is set only when the local-branch option was picked while
        // behind.
        CommitId version = dialog.isFastForward() ? target : null;
        consumer.accept(new CheckoutRequest(ref != null ? ref : new CommitRef(target),
                local, overwrite, fastForward, version));
    }

}
