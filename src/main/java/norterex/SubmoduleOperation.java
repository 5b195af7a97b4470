/*
 * Narrows MultiSubmoduleOperation to a single submodule: the constructor passes a one-element set,
 * and runOnSubmodules, which subclasses cannot override, hands each active path to runOnSubmodule
 * and returns a null result.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task on one submodule, given by the location of its working tree, run in its superproject.
 */
public abstract class SubmoduleOperation extends MultiSubmoduleOperation {
	protected static final Logger LOG = LoggerFactory.getLogger("norterex.submodule");

	protected SubmoduleOperation(@NotNull RepoRef submodule) {
		super(Collections.singleton(submodule));
	}

	@Nullable
	@Override
	protected final TaskResult runOnSubmodules(List activeSubmodules, RepoContext rc, TaskContext ctx, ChangeNotifier notifier, ClientFlags clientFlags, ProtocolFlags protocolFlags) throws GitException {
		for (Object submodule : activeSubmodules) {
			// Each element must be a UrlFactory path or the cast fails; a GitException ends the
			// loop and skips the remaining paths.
			runOnSubmodule((UrlFactory) submodule, rc, ctx, notifier, clientFlags, protocolFlags);
		}
		return null;
	}

	protected abstract void runOnSubmodule(UrlFactory submodulePath, RepoContext rc, TaskContext fetchSettings, ChangeNotifier notifier, ClientFlags clientFlags, ProtocolFlags protocolFlags) throws GitException;
}
