/*
 * Task that syncs one submodule, or all submodules when the path is null, through the repository's
 * submodule operator, optionally followed by a submodule update. It then fires a CHANGED
 * notification for the repository. When no update ran, it returns a result that shows an
 * information message saying the sync was configured.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleSyncOperation extends RepositoryOperation{

	private final UrlFactory submodule;
	private final boolean updateSubmodules;
	private final CommandHost options;

	public SubmoduleSyncOperation(Repository3 r,UrlFactory submodule,boolean updateSubmodules,@NotNull CommandHost options){

		super(r);
		this.submodule = submodule;
		this.updateSubmodules = updateSubmodules;
		this.options = options;
	}

	@Override
	protected TaskResult runOnRepository(
			@NotNull RepoRef repoRef,
			@NotNull RepoContext rc,
			@NotNull TaskContext ctx,
			@NotNull ChangeNotifier notifier,
			@NotNull ClientFlags clientFlags,
			@NotNull ProtocolFlags protocolFlags)
		throws GitException{

		SubmoduleOperator submoduleOperator = rc.getSubmoduleOperator();

		if( submodule != null ){

			// sync the given submodule
			submoduleOperator.sync( submodule, ctx.getProgress() );
		}
		else{

			// sync all submodules
			submoduleOperator.syncAll(ctx.getProgress());
		}

		// The update runs with UpdateMode.always on SubmoduleSet.of(rc), not on the single synced
		// path.
		if( updateSubmodules )
			SubmoduleUpdater.update( repoRef.getLocation(), SubmoduleSet.of(rc), null, true, UpdateMode.always, false, ctx, notifier, options, clientFlags, protocolFlags );

		// notify about update
		notifier.notifyChanged(repoRef,ChangeKind.CHANGED,true);

		if( updateSubmodules )
			return null;
		else
			return monitor -> MessageDialogs.showInformation(
					"sgSubmoduleSyncConfigured",
					CommandNames.syncSubmodule(),
					SubmoduleTexts.syncConfiguredTitle(),
					SubmoduleTexts.syncConfiguredMessage(),
					false,
					monitor );
	}
}
