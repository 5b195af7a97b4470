/*
 * Menu action that queues one background repository operation. That operation runs
 * SubmoduleUpdater over every submodule that .gitmodules declares, with init and recursive on and
 * UpdateMode.always. It then notifies that the whole repository changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Initializes and updates all submodules of the repository to the commits it records.
 */
public final class SubmoduleUpdateAction extends RepositoryJobAction {
	public SubmoduleUpdateAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Update Submodules");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		services.getTaskRunner().execute(new RepositoryOperation(repository) {
			@Nullable
			@Override
			protected TaskResult runOnRepository(@NotNull RepoRef repoRef, @NotNull RepoContext rc, @NotNull TaskContext ctx, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				// A null 'only' selects every declared submodule; the two true flags are init and
				// recursive.
				SubmoduleUpdater.update(repoRef.getLocation(), SubmoduleSet.of(rc), null, true, UpdateMode.always, true, ctx, notifier, services, clientFlags, protocolFlags);
				// A repository-wide notice on top of the per-submodule ones that update fires.
				notifier.notifyChanged(repoRef, ChangeKind.CHANGED, true);
				return null;
			}
		}, new TaskName(getTitle()));
	}
}
