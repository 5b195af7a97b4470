package norterex;

/**
 * Whether a repository command only reads, or also writes the working tree or index.
 */
public enum CommandMode {
	READ, WRITE
}
