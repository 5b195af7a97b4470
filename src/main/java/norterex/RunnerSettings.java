package norterex;

/**
 * The settings a command runner runs its git commands with.
 */
public interface RunnerSettings {
}
