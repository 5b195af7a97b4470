/*
 * Runs one checkout step against a repository. When the session asks for it, the step checks out
 * the session's ref through a built action and moves the ref of any matching tracking entry to the
 * request's target. In every case it then hands off to the checkout job and reports success. Every
 * call in run reads the environment and request captured by the constructor through this, not the
 * run parameters of the same names.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action handler that checks out or switches to a given branch or commit.
 */
class CheckoutAction extends RepoAction {

    final CheckoutSession context;

    final RepoContext environment;

    final RepoRequest repository;

    final RepoRef options;

    CheckoutAction(CheckoutSession context, RepoContext environment, RepoRequest repository, RepoRef options) {
        this.context = context;
        this.environment = environment;
        this.repository = repository;
        this.options = options;
    }

    @Override
    public boolean run(@NotNull RepoContext environment, @NotNull RepoRequest repository, @NotNull OperationState state,
            @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
        if (context.performCheckout) {
            // The action is built on the stored environment and the stored request's target; the
            // lambda passes overwrite as true only when the answer is yes.
            ActionBuilder.create("Checkout", this.environment, this.repository.getTarget(), true, true,
                    clientFlags, context.hook, context.handler,
                    (overwrite, monitor, res, section) -> monitor.getBranchOps().checkout(context.ref, null,
                            overwrite == Answer.yes, false, true, res, section)).run();

            // Update tracking branches
            TrackingTarget tracking = RemoteConfig2.fromRepository(this.environment.getRepository(),
                    this.environment.getSettings()).findEntry(context.ref);
            // A ref from the tracking lookup is needed before anything is updated; without a
            // matching entry the update step is skipped.
            RefName local = tracking != null ? tracking.getRef() : null;

            if (local != null) {
                this.environment.getRefUpdater().update(local, this.repository.getTarget());
            }
        }

        // This runs whether or not the checkout above was performed, using the session ref and the
        // stored options.
        CheckoutJob.execute(context.ref, false, null,
                false, null, options, this.environment, this.repository,
                state, "Checkout", context.hook, null,
                clientFlags, protocolFlags, context.handler);

        // Always reports success; failures surface only as a thrown GitException.
        return true;
    }

}
