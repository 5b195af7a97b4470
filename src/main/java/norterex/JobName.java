package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name a job of a {@link JobQueue} reports under.
 */
public class JobName extends TaskName {
	public JobName(@NotNull String name) {
		super(name);
	}
}
