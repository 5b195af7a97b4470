/*
 * JGit FS that forwards attribute, execute and shell calls to a wrapped FS. It never reports a git
 * executable and always claims support for atomic file creation.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

// delegates to another FS, but never discovers a git executable
class DelegatingFS extends FS {
	private final FS delegate;

	public DelegatingFS(FS delegate) {
		this.delegate = delegate;
	}

	@Override
	public FS newInstance() {
		// Returns itself, so any copy JGit requests shares the same delegate.
		return this;
	}

	@Override
	public boolean supportsExecute() {
		return delegate.supportsExecute();
	}

	@Override
	public boolean isCaseSensitive() {
		return delegate.isCaseSensitive();
	}

	@Override
	public boolean canExecute(File f) {
		return delegate.canExecute(f);
	}

	@Override
	public boolean setExecute(File f, boolean canExec) {
		return delegate.setExecute(f, canExec);
	}

	@Override
	public boolean retryFailedLockFileCommit() {
		return delegate.retryFailedLockFileCommit();
	}

	@Override
	protected File discoverGitExe() {
		// Null means JGit finds no git executable through this FS.
		return null;
	}

	@Override
	public boolean supportsAtomicCreateNewFile() {
		// Answers true itself, without asking the delegate.
		return true;
	}

	@Override
	public ProcessBuilder runInShell(String cmd, String[] args) {
		return delegate.runInShell(cmd, args);
	}
}
