package norterex;

/**
 * A diff or merge tool the user has configured.
 */
public interface ExternalTool {
}
