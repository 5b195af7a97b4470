package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads a Log window's log anew from the repository once the window's scheduler runs it, as RESET asks.
 */
final class LogViewLoad implements TaskBody {
  private final LogViewHandler owner;

  LogViewLoad(@NotNull LogViewHandler owner, @NotNull LogReset reset) {
    this.owner = owner;
  }

  @Override
  @Nullable
  public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
    return monitor -> owner.loadLog();
  }
}
