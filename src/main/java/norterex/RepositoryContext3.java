/*
 * Gives access to one repository's services: executor, remotes, tags, submodules, progress,
 * operation log, credentials and user settings. It also offers a lookup of all objects matching a
 * qualifier and optional type. Both getContext and getFileStatus are typed as ServiceContext2.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryContext3 {

  @NotNull
  Executor getRepository();

  @NotNull
  ServiceContext2 getContext();

  @NotNull
  Credentials getCredentials();

  @NotNull
  RemoteManager getRemotes();

  @NotNull
  TagManager getTags();

  @NotNull
  ProgressTracker getProgress();

  @NotNull
  ServiceContext2 getFileStatus();

  @NotNull
  OperationLog getOperationLog();

  @NotNull
  SubmoduleManager getSubmodules();

  @NotNull
  AuthSettings getUserSettings();

  @NotNull
  Set findAll(@NotNull String qualifier, @Nullable Class qualifierType);
}
