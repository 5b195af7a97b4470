package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Lists a working tree's Git-LFS locks with {@code git lfs locks} and keeps them for the status scans
 * ({@link LfsCache#getLocks}).
 */
public final class LfsUpdater extends RepositoryCommand {
  @NotNull
  private final Path workTree;

  public LfsUpdater(@NotNull WorkTree workTree, @NotNull GitExecutor executor) {
    this(workTree.getRoot(), executor);
  }

  public LfsUpdater(@NotNull Repository3 repository, @NotNull GitExecutor executor) {
    this(repository.getDirectory(), executor);
  }

  private LfsUpdater(@NotNull Path workTree, @NotNull GitExecutor executor) {
    super(workTree, new ConfigFactory(executor));
    this.workTree = workTree;
  }

  /**
   * Lists the locks: with remote, as the Git-LFS server has them (with verify, also telling ours from theirs), else
   * the ones git-lfs keeps locally.
   */
  public void update(boolean verify, boolean remote) throws GitException {
    final CommandLine cmd = CommandLine.of("lfs", "locks", "--json");
    if (!remote) {
      cmd.add("--local");
    } else if (verify) {
      cmd.add("--verify");
    }
    final List<String> lines = new ArrayList<>();
    final StringBuilder errors = new StringBuilder();
    final Reporter reporter = new Reporter() {
      @Override
      public void report(@NotNull String message) {
        errors.append(message);
      }

      @Override
      public void showExecutedCommand(@Nullable Path directory, @NotNull List arguments) {
      }
    };
    final int exitCode = run(cmd, line -> lines.add((String) line), reporter, false, null, null);
    if (exitCode != 0) {
      throw new GitException("git lfs locks failed with exit code " + exitCode + ": " + errors);
    }
    LfsCache.setLocks(workTree, parseLocks(String.join("\n", lines)));
  }

  /**
   * The paths of the locks that "git lfs locks --json" prints: an array of locks, or with --verify an object whose
   * "ours" and "theirs" hold them.
   */
  @NotNull
  static Set<String> parseLocks(@NotNull String json) throws GitException {
    final Set<String> paths = new HashSet<>();
    if (json.isBlank()) {
      return paths;
    }
    try {
      final Object parsed = new JSONParser().parse(json);
      if (parsed instanceof JSONObject) {
        addPaths((JSONArray) ((JSONObject) parsed).get("ours"), paths);
        addPaths((JSONArray) ((JSONObject) parsed).get("theirs"), paths);
      } else {
        addPaths((JSONArray) parsed, paths);
      }
    } catch (ParseException | ClassCastException e) {
      throw new GitException("Unexpected output of git lfs locks: " + json, e);
    }
    return paths;
  }

  private static void addPaths(JSONArray locks, @NotNull Set<String> paths) throws GitException {
    if (locks == null) {
      return;
    }
    for (Object lock : locks) {
      try {
        paths.add(JsonUtil.getRequired((JSONObject) lock, "path", String.class));
      } catch (IOException e) {
        throw new GitException(e);
      }
    }
  }
}
