package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a repository is opened: the git settings its configuration and file system are read with.
 */
public interface OpenOptions {
  @NotNull
  GitConfig toFlags();
}
