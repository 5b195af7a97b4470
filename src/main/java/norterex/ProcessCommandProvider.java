package norterex;

/**
 * Supplies the commands the application runs as external processes.
 */
public interface ProcessCommandProvider {
}
