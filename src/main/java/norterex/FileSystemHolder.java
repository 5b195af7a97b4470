/*
 * Wraps a JGit FS instance so callers pass one holder around. DEFAULT uses the detected platform
 * FS, and DEFAULT_DELEGATING wraps that FS in DelegatingFS. create builds a fresh FS with an
 * optional user home and system config. configure changes JGit's global static settings, so it
 * affects every FS in the process.
 */
package norterex;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileSystemHolder {
	public static final FileSystemHolder DEFAULT = new FileSystemHolder(FS.detect());
	public static final FileSystemHolder DEFAULT_DELEGATING = new FileSystemHolder(new DelegatingFS(FS.detect()));

	public static void configure() {
		FS.FileStoreAttributes.configureAttributesPathCache(1000, 0.5f);
	}

	public static FileSystemHolder of(FS fs) {
		return new FileSystemHolder(fs);
	}

	public static FileSystemHolder create(@Nullable String userHome, @Nullable Path gitSystemConfig, boolean autoDetect) {
		// FS.detect(null) lets JGit decide the Cygwin question itself, while detect(false) fixes
		// it to false.
		final FS fs = autoDetect ? FS.detect(null) : FS.detect(false);
		if (userHome != null) {
			fs.setUserHome(new File(userHome));
		}
		// Always called, so a null path clears the system config file on the new FS.
		fs.setGitSystemConfig(gitSystemConfig != null ? gitSystemConfig.toFile() : null);
		return FileSystemHolder.of(fs);
	}

	private final FS fs;

	private FileSystemHolder(FS fs) {
		this.fs = fs;
	}

	@NotNull
	public FS getFs() {
		return fs;
	}

	public File getUserHome() {
		return fs.userHome();
	}

	public File getGitSystemConfig() {
		return fs.getGitSystemConfig();
	}
}
