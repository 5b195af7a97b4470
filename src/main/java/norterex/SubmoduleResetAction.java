/*
 * Resets a single submodule as a task. It first asks the user to confirm when the submodule's HEAD
 * is not reachable from any of its refs. It then checks that a status scan finds the submodule,
 * and only then hands the reset to SubmoduleResetter. Every path returns null, so no follow-up
 * result is shown.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmoduleResetAction extends MultiSubmoduleOperation{

	private final CommandHost listener;
	final ProgressMonitor context;

	public SubmoduleResetAction(
			@NotNull RepoRef repository,
			@NotNull CommandHost requester,
			@NotNull ProgressMonitor context){

		super( Collections.singleton(repository) );
		this.listener = requester;
		this.context = context;
	}

	@Override
	@Nullable
	protected TaskResult runOnSubmodules(
			List moduleList,
			RepoContext rc,
			TaskContext remote,
			ChangeNotifier notifier,
			ClientFlags clientFlags,
			ProtocolFlags protocolFlags)
		throws GitException{

		// The constructor passes exactly one repository, so exactly one module is expected here.
		Check.isTrue(moduleList.size() == 1);
		UrlFactory module = (UrlFactory)moduleList.get(0);

		// If the user declines the confirmation, the task ends without resetting.
		if( !checkHeadReachable(module,rc,protocolFlags) ){
			return null;
		}

		// The scan covers only this module; a missing map entry means the scan did not find it.
		if( SubmoduleStatusMap.build(
				StatusScanner.scan( SubmoduleChange.of(module,ChangeKind.CHANGED), rc.getWorkingTree() ),
				new HashSet(moduleList) ).get(module) == null )
			throw new GitException("Submodule '"+module+"' not found.");

		SubmoduleResetter.reset(
				moduleList,
				listener,
				rc,
				remote.getProgress(),
				notifier,
				clientFlags,
				protocolFlags );

		return null;
	}

	private boolean checkHeadReachable(
			@NotNull UrlFactory path,
			@NotNull RepoContext rc,
			@NotNull ProtocolFlags protocolFlags)
		throws GitException{

		try( RepoContext submoduleRC = rc.getEnvironmentFactory().createClientEnvironment(new RepoLocation(rc.getPathResolver().resolve(path))) ){

			// An invalid submodule, or one without HEAD, counts as reachable, so no question is
			// asked.
			if( !submoduleRC.isValid() )
				return true;

			GitRepository2 repository = submoduleRC.getRepository();
			CommitId head = repository.getHead();

			if( head == null )
				return true;

			ReachabilityChecker gate = ReachabilityChecker.create( submoduleRC.getRepository() );

			ReachabilityChecker.addRefs(gate,repository);
			gate.setCommit(head);
			if( gate.isReachable(protocolFlags) ){
				return true;
			}
		}

		// Reached only when HEAD is not reachable from any ref; the submodule context is already
		// closed before the question is shown.
		SubmoduleResetQuestionProvider question = new SubmoduleResetQuestionProvider(this);
		return question.confirm();
	}
}
