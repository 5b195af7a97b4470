package norterex;

/**
 * What a git session authenticates with, as it was made for the monitor of its commands.
 */
public interface AuthInfo {
}
