package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig.EolStreamType;
import org.eclipse.jgit.treewalk.TreeWalk.OperationType;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.eclipse.jgit.util.io.EolStreamTypeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line ending a checkout gives a file, by its text and eol attributes and core.autocrlf and core.eol.
 */
public final class LineEndingDetector {
	private LineEndingDetector() {
	}

	/**
	 * LF or CRLF where a checkout converts the file's line endings, null where it writes the content as it is.
	 *
	 * @param lookup where the file's attributes are read; null for none
	 */
	@Nullable
	public static LineUtil detect(@NotNull RepoRef file, @NotNull Path target, @Nullable ObjectLookup lookup, @NotNull RepoConfig config, int flags) throws IOException {
		final Attributes attributes = lookup != null ? lookup.getAttributes() : new Attributes();
		final Config options = new Config();
		for (String name : new String[]{"autocrlf", "eol"}) {
			final String value = config.getValue("core." + name);
			if (value != null) {
				options.setString("core", null, name, value);
			}
		}
		final EolStreamType type = EolStreamTypeUtil.detectStreamType(OperationType.CHECKOUT_OP, options.get(WorkingTreeOptions.KEY), attributes);
		switch (type) {
			case TEXT_CRLF:
			case AUTO_CRLF:
				return LineUtil.CRLF;
			case TEXT_LF:
			case AUTO_LF:
				return LineUtil.LF;
			default:
				return null;
		}
	}
}
