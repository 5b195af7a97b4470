package norterex;

/**
 * Supplies the workspaces the application's windows show.
 */
public interface WorkspaceSupplier {
}
