/*
 * Holds the clone wizard's fixed English texts as static methods that each return a string
 * literal. The private constructor means the class is only reached through these methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the clone wizard.
 */
public final class CloneTexts {
	private CloneTexts() {
	}

	@NotNull
	public static String missingUrlMessage() {
		return "Please specify the URL of the repository to clone.";
	}

	@NotNull
	public static String unsupportedUrlMessage() {
		return "The URL does not refer to a supported type of repository.";
	}

	@NotNull
	public static String invalidLocalRepositoryMessage() {
		return "Please specify the root directory of a local Git repository.";
	}

	/**
	 * This option and the local one split the sources: a remote source can be Git or SVN, but a
	 * local one can only be Git.
	 */
	@NotNull
	public static String remoteUrlOptionLabel() {
		return "Remote Git or SVN repository";
	}

	@NotNull
	public static String localRepositoryOptionLabel() {
		return "Local Git repository";
	}

	@NotNull
	public static String repositoryUrlLabel() {
		return "Repository URL";
	}

	@NotNull
	public static String localRepositoryPathLabel() {
		return "Repository";
	}

	@NotNull
	public static String localRepositoryDialogTitle() {
		return "Select Local Repository";
	}

	@NotNull
	public static String localDirectoryLabel() {
		return "Directory";
	}

	@NotNull
	public static String localDirectoryDialogTitle() {
		return "Select Local Directory";
	}

	/**
	 * Names the trunk, branches and tags layout that Subversion repositories conventionally
	 * follow.
	 */
	@NotNull
	public static String standardLayoutLabel() {
		return "Use standard layout (trunk, branches, tags)";
	}

	/**
	 * CloneTaskBase.create sets this as the wizard window's title.
	 */
	@NotNull
	public static String cloneDialogTitle() {
		return "Clone";
	}
}
