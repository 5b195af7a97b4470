/*
 * Builds git clean command lines from shared flags and runs them through run. listClean adds
 * --dry-run and returns the paths DryRunCollector gathers from git's output, while clean adds
 * --force so the files are actually deleted. Both start from newCleanCommand, so the listing
 * matches what clean removes for the same flags.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CleanCommand extends BatchedPathCommand {
    public CleanCommand(@NotNull Repository3 repository3, @NotNull ConfigFactory git) {
        super(repository3, git);
    }

    public List listClean(boolean untrackedOnly, boolean recursive, Reporter reporter) throws GitException {
        CommandLine cmd = newCleanCommand(untrackedOnly, recursive);
        cmd.add("--dry-run");

        DryRunCollector handler = new DryRunCollector(reporter);
        // The collected paths keep the order in which git printed them.
        run(cmd, handler);
        return handler.removedPaths;
    }

    public void clean(boolean untrackedOnly, boolean recursive, Reporter reporter) throws GitException {
        CommandLine cmd = newCleanCommand(untrackedOnly, recursive);
        cmd.add("--force");
        run(cmd, reporter);
    }

    @NotNull
    private CommandLine newCleanCommand(boolean untrackedOnly, boolean recursive) {
        CommandLine cmd = new CommandLine("clean");
        if (untrackedOnly) {
            cmd.add("-X");
        }
        if (recursive) {
            cmd.add("-d");
        }

        return cmd;
    }
}
