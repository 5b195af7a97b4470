package norterex;

/**
 * What a git command is run with beyond its streams: here, who learns the command line.
 */
public interface ExecutionOptions extends CommandObserver {
}
