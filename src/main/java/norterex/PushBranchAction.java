/*
 * Menu action that opens the push dialog for the current repository. perform checks the operation
 * guard and then calls execute. execute collects the local branch names in natural numeric order,
 * the commit of an optional preselected branch, the branch status and a force-push default. It
 * also picks a push remote through resolvePushRemote. If no remote can be picked, the reason goes
 * into the dialog as problem text instead of failing. The dialog's listener is given the services,
 * repository, dialog, branch and picked remote.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action that performs pushing the current branch.
 */
public final class PushBranchAction extends ContextAction {
	/**
	 * Read once at class initialization, so later changes to this property are not seen by the
	 * comparator.
	 */
	private static final boolean reverseNumbers = new @QPropDescB(key="tagBranchSorting.reverseNumbers",
			desc="If `true`, the natural (numeric) order should put larger numbers before smaller ones, e.g. release-11 before release-10 before release-9. Otherwise they are shown increasingly, e.g. release-9 before release-10 before release-11.",
			def=true) ReverseNumbersProperty().get();
	/**
	 * Worked example with reverseNumbers true: release-9, release-11 and release-10 sort to
	 * release-11, release-10, release-9. With false, the order is increasing.
	 */
	private static final Comparator<String> reverseNumericOrder = (s1, s2) -> IntCompare.compareNatural(s1, s2, reverseNumbers);

	public static void execute(@NotNull RepoState context, @Nullable RefName branch, @NotNull ServiceContext services) {
		RepoSettings settings = Check.notNull(context.getSettings());
		RepoSnapshot repo = context.getSnapshot();
		List<String> revisions = new ArrayList<>();
		// Only refs that report isLocalBranch are offered in the dialog.
		for (RefName ref : repo.getRefs()) {
			if (ref.isLocalBranch())
				revisions.add(ref.getName());
		}
		sortNumeric(revisions);
		// perform passes no branch, so the dialog then gets no preselected commit.
		CommitId default_ = branch != null ? repo.resolveCommit(branch) : null;
		RemoteConfig2 remoteConfig = repo.getRemoteConfig();
		BranchStatus currentBranchStatus = BranchStatus.of(context);
		// The force-push default is on if the force-push key has any value at all, even one
		// meaning false, or if force pushing is allowed.
		boolean useForcePushDefault = settings.getValue(ConfigKeys.FORCE_PUSH) != null ||
				settings.isEnabled(ConfigKeys.ALLOW_FORCE_PUSH);
		
		// The holder lets resolvePushRemote return a remote and also hand back a message; it is
		// only set when no remote is found.
		Holder<String> problem = new Holder<>();
		Remote remote = resolvePushRemote(remoteConfig, problem);
		PushDialog dlg = new PushDialog(default_, currentBranchStatus, revisions, problem.get(),
				useForcePushDefault, services.getPreferences(), services.getWindow());
		dlg.open(new PushDialogListener(services, context, dlg, branch, remote));
	}

	public PushBranchAction(@NotNull ActionContext state, @NotNull ServiceContext services) {
		super(state, services);
		refresh();
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext state) {
		return state.getRepository() != null;
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext state) {
		// Without branch status the push state is unknown, so the action stays disabled.
		if (state.hasBranchStatus()) {
			BranchStatus currentBranchStatus = state.getBranchStatus();
			return currentBranchStatus.canPush();
		} else
			return false;
	}

	@Override
	protected void perform(@NotNull ActionContext state) {
		// isApplicable has already required a repository, which this check asserts.
		RepoState repoContext = Check.notNull(state.getRepository());

		// When the guard declines, the dialog is not opened.
		if (!OperationGuard.canProceed(repoContext, OperationKind.push(), services.getWindow()))
			return;

		execute(repoContext, null, services);
	}

	/**
	 * Picks the remote of the current tracking branch, else the first server, else the only remote.
	 * Otherwise stores the reason in {@code problem} and returns null.
	 */
	@Nullable
	private static Remote resolvePushRemote(@NotNull RemoteConfig2 remoteConfig, Holder<String> problem) {
		RefName currentBranch = remoteConfig.getCurrentBranch();

		// A null current branch, or one with no branch entry, falls through to the server and
		// remote checks.
		BranchEntry entry = currentBranch != null ? remoteConfig.findBranchEntry(currentBranch) : null;

		if (entry != null) {
			return entry.getRemote();
		}

		List<? extends Remote> servers = remoteConfig.getServers();

		// Any server wins over the plain remotes; with several servers, the first one is taken.
		if (servers.size() > 0)
			return servers.get(0);

		List<? extends Remote> remotes = remoteConfig.getRemotes();
		// Example: with no servers, one remote is used directly, while two remotes lead to the
		// problem message.
		if (remotes.size() == 1) {
			return remotes.get(0);
		}

		problem.set("Can't push because the target remote is not uniquely determined. Checkout a local tracking branch to give " + AppInfo.getProductName() + " a hint to which remote to push to.");
		return null;
	}

	private static void sortNumeric(List<String> branchNames) {
		try {
			// List.sort throws IllegalArgumentException when the comparator breaks its contract,
			// which is the case this catch targets.
			branchNames.sort(reverseNumericOrder);
		} catch (IllegalArgumentException iae) {
			// list the names so that a failing comparison can be reproduced
			StringBuilder error = new StringBuilder();
			error.append(iae.getMessage());
			for (String name : branchNames) {
				error.append('\n');
				error.append(name);
			}
			// The rethrow carries every branch name, so the comparison that failed can be replayed
			// from the report.
			throw new UncheckedException(error.toString(), iae);
		}
	}
}
