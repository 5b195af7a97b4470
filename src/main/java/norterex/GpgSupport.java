package norterex;

import org.jetbrains.annotations.NotNull;

public final class GpgSupport {
	private GpgSupport() {
	}

	/**
	 * The file dialog filter for the GPG program.
	 */
	@NotNull
	public static FileExtensionFilter getProgramFilter() {
		return OsType.isWindows() ? new FileExtensionFilter("GPG Program (gpg.exe)", "gpg.exe") : new FileExtensionFilter("GPG Program (gpg*)", "gpg*");
	}
}
