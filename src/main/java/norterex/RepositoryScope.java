package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that acts within one repository: a file of a commit shown there, and a line of it.
 */
public interface RepositoryScope {
	@NotNull
	Repository3 getRepository();

	/**
	 * The commit and line shown; null where no line is.
	 */
	@Nullable
	ReviewLineInfo getLineInfo();

	@NotNull
	UrlFactory getFile();
}
