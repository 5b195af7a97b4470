/*
 * Context command enabled when exactly one submodule entry is selected and
 * SubmoduleResetCommand.canResetSubmodule accepts it. Executing it queues an update of that one
 * submodule, without init and without recursion. The static update is shared, so other callers can
 * ask for init as well.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the selected submodule out at the commit its superproject records, where it is on another one.
 */
public final class SubmoduleUpdateCommand extends ContextCommand {
	public SubmoduleUpdateCommand(@NotNull ServiceContext serviceContext) {
		super(serviceContext);
	}

	/**
	 * Updates the submodule in the background; with init, registers it first.
	 */
	static void update(@NotNull SubmoduleRef submodule, boolean init, @NotNull String title, @NotNull ServiceContext services) {
		services.getTaskRunner().execute(new RepositoryOperation(submodule.getRepository()) {
			@Nullable
			@Override
			protected TaskResult runOnRepository(@NotNull RepoRef repoRef, @NotNull RepoContext rc, @NotNull TaskContext ctx, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				// Passing the submodule's path as 'only' limits the command line to that one path;
				// recursive is false.
				SubmoduleUpdater.update(repoRef.getLocation(), SubmoduleSet.of(rc), submodule.getPath(), init, UpdateMode.always, false, ctx, notifier, services, clientFlags, protocolFlags);
				return null;
			}
		}, new TaskName(title));
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx) {
		// getSingle is null for none or several selected entries, which disables the command.
		final SubmoduleEntry submodule = ctx.getSubmoduleSelection().getSingle();
		return submodule != null && SubmoduleResetCommand.canResetSubmodule(submodule);
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx) {
		// Relies on the single selection that isEnabled required; init is false here.
		update(Check.notNull(ctx.getSubmoduleSelection().getSingle()).getSubmodule(), false, SubmoduleTexts.updateLabel(), serviceContext);
	}
}
