/*
 * Handles the `rebase-interactive` request. It reads a long session id and then a path string from
 * the stream, in that order, and passes the path to the matching session's `processTodoFile`. It
 * replies with one item: `ok` on success and `cancelled` in every other case.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RebaseInteractiveHandler implements RequestHandler {
  @NotNull
  @Override
  public String getCommandName() {
    return "rebase-interactive";
  }

  @NotNull
  @Override
  public List handle(SocketChannel channel, InputStream stream) throws IOException {
    long id = StreamReader.readLong(stream);
    String path = StreamReader.readString(stream);

    InteractiveRebase rebase = InteractiveRebase.find(id);
    // An unknown or already unregistered session id cancels the request.
    if (rebase == null) return Collections.singletonList("cancelled");

    Path todoPath = PathUtils.toPath(path);
    // A path that cannot be converted, or that is not a regular file, also cancels.
    if (todoPath != null && Files.isRegularFile(todoPath)) {
      boolean success = rebase.processTodoFile(todoPath);
      return Collections.singletonList(success ? "ok" : "cancelled");
    }
    return Collections.singletonList("cancelled");
  }
}
