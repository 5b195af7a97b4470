/*
 * Returns fixed strings for the hosting services: GitLab's through getIcon, getName and getTitle,
 * and Azure DevOps and Bitbucket's through methods named after each service. Every method returns
 * the same literal each time, so the ids can be compared across calls.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The ids, names and descriptions of the hosting services.
 */
public final class ServiceIds {
	/**
	 * The private constructor prevents instances; the class is used only through its static
	 * methods.
	 */
	private ServiceIds() {
	}

	/**
	 * GitLab's id, which also names its icon.
	 */
	@NotNull
	public static String getIcon() {
		return "gitlab";
	}

	@NotNull
	public static String getName() {
		return "GitLab";
	}

	@NotNull
	public static String getTitle() {
		return "GitLab merge-request comments in the Log";
	}

	@NotNull
	public static String azureDevOpsId() {
		return "azure";
	}

	@NotNull
	public static String azureDevOpsName() {
		return "Azure DevOps";
	}

	@NotNull
	public static String azureDevOpsDescription() {
		return "Azure DevOps pull-request comments in the Log";
	}

	@NotNull
	public static String bitbucketId() {
		return "bitbucket";
	}

	@NotNull
	public static String bitbucketName() {
		return "Bitbucket";
	}

	@NotNull
	public static String bitbucketDescription() {
		return "Bitbucket pull-request comments in the Log";
	}
}
