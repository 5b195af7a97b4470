/*
 * A filter that matches every file: "*.*" on Windows and "*" elsewhere.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AllFilesFilter extends FileExtensionFilter {
	public AllFilesFilter(@NotNull String name) {
		super(name, OsType.isWindows() ? "*.*" : "*");
	}
}
