/*
 * Unregisters each given submodule through the repository's submodule operator, firing change
 * notifications for each one, and returns no follow-up result.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class SubmoduleUnregisterOperation extends MultiSubmoduleOperation{

	public SubmoduleUnregisterOperation(Collection roots){
		super(roots);
	}

	@Override
	@Nullable
	protected TaskResult runOnSubmodules(
			final List activeSubmodules,
			RepoContext rc,
			TaskContext ctx,
			ChangeNotifier notifier,
			ClientFlags clientFlags,
			ProtocolFlags protocolFlags)
		throws GitException{

		SubmoduleOperator repoOperator = rc.getSubmoduleOperator();

		Iterator iterator = new ProgressIterator(activeSubmodules, clientFlags);
		while( iterator.hasNext() ){
			UrlFactory submodule = (UrlFactory) iterator.next();
			repoOperator.unregister( submodule, ctx.getProgress() );
			// After each unregister, the submodule gets a CHANGED notification and the root gets
			// SUBMODULES, so the root is notified once per submodule rather than once at the end.
			notifier.fireChanged(submodule, ChangeKind.CHANGED,true);

			notifier.fireChanged(UrlFactory.ROOT,ChangeKind.SUBMODULES,true);
		}

		return null;
	}
}
