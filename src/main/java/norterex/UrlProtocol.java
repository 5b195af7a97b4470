package norterex;

/**
 * How a repository URL reaches its server.
 */
public enum UrlProtocol {
	HTTPS, SSH
}
