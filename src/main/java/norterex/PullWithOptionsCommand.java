package norterex;

/**
 * Pulls the current branch after asking whether to rebase it onto its upstream; the answer is kept in the pull settings.
 */
final class PullWithOptionsCommand extends PullCommand {
    PullWithOptionsCommand(ServiceContext context, PullSettings settings) {
        super(context, settings);
    }

    @Override
    protected boolean isRebase() {
        final boolean rebase = confirm("sgPullRebase", "Rebase the current branch onto its upstream?", "Otherwise the upstream is merged into it.", "Rebase");
        settings.setRebase(rebase);
        return rebase;
    }
}
