/*
 * Exposes a RepositoryContext through the narrower ContextAccess interface by reading its
 * package-private fields and getters on each call, so nothing is cached here. The file-system and
 * file-access getters both return the same LocalFileSystem field.
 */
package com.miratra.norterex;

import norterex.Preferences;
import norterex.FileSystem;
import norterex.FileAccess;
import norterex.TaskRunner;
import norterex.ContextAccess;
import norterex.StatusProvider;

class ContextAccessor implements ContextAccess {
  final RepositoryContext owner;

  ContextAccessor(RepositoryContext repositoryContext) {
    this.owner = repositoryContext;
  }

  @Override
  public StatusProvider getStatusProvider() {
    return owner.repositoryFactory.getStatusProvider();
  }

  @Override
  public TaskRunner getTaskRunner() {
    return owner.getTaskRunner();
  }

  @Override
  public FileSystem getFileSystem() {
    return owner.fileSystemAccess;
  }

  @Override
  public Preferences getSettingsProvider() {
    return owner.getPrefs();
  }

  @Override
  public FileAccess getFileAccess() {
    return owner.fileSystemAccess;
  }
}
