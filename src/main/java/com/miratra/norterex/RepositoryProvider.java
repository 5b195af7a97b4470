package com.miratra.norterex;

/**
 * Gives a Log window's remote and commit actions the repositories and their settings.
 */
public interface RepositoryProvider {
}
