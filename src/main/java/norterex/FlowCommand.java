/*
 * Runs git flow subcommands through the inherited command runner. A static probe asks for the
 * installed git flow version, using the git executable's folder as the working directory.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowCommand extends BatchedPathCommand
{

    @Nullable
    public static String getFlowVersion(@NotNull GitExecutable location) throws GitException
    {
        final RepositoryCommand repositoryCommand =
                new RepositoryCommand(location.getPath().getParent(), new ConfigFactory(location.createFactory()));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Empty stdin lets the version query finish without input, while stdout and stderr are
        // captured in memory.
        final ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
        final int result = repositoryCommand.run(CommandLine.of("flow", "version"), new VersionOutputHandler(out, err,
                in), ProtocolFlags.NONE, RunOptions.DEFAULT);
        // A non-zero exit yields null rather than an exception; otherwise the trimmed stdout,
        // decoded as UTF-8, is returned as the version.
        if (result != 0)
        {
            return null;
        }
        else
        {
            return out.toString(StandardCharsets.UTF_8)
                      .trim();
        }
    }

    public FlowCommand(@NotNull Repository3 repository, @NotNull GitExecutor executor)
    {
        super(repository, new ConfigFactory(executor));
    }

    public void runFlowCommand(@NotNull String flowCommand, @NotNull List flowArguments,
                               @NotNull Reporter reporter) throws GitException
    {
        final CommandLine cmd = new CommandLine("flow");
        cmd.add(flowCommand);
        // Arguments are appended as given, after the subcommand.
        cmd.addAll(flowArguments);
        run(cmd, reporter, true, null, null, null);
    }
}
