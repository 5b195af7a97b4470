package norterex;

/**
 * Which base URL an Azure DevOps REST path is relative to: the client's project or its organization.
 */
public enum ApiScope {
	project, org
}
