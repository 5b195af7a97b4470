package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of a repository as a refresh read them, within the configured ref limits, with the remote configuration
 * that tells what they track and push to.
 */
public final class ScanState extends RefModel {
	private ScanState(@NotNull RefFilter refFilter, @NotNull RemoteConfig2 remoteConfig) {
		super(refFilter, remoteConfig);
	}

	@NotNull
	public static ScanState read(@NotNull GitRepository2 repository) {
		return new ScanState(RefFilter.load(repository.getRepository(), true), RemoteConfig2.fromRepository(repository, GitConfig.DEFAULT));
	}

	@NotNull
	public RefFilter getFilter() {
		return getRefFilter();
	}
}
