package norterex;

/**
 * The monitor a tab's command queue reports to; cancelling it tells the running command to stop.
 */
public abstract class CommandSource extends ProgressMonitor implements ClientFlags {
}
