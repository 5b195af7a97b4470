package com.miratra.norterex;

import norterex.PreferenceStore;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a Log window's remote and commit actions the repositories and their settings.
 */
public interface RepositoryProvider {
    /**
     * The settings of the external editor that files are opened in.
     */
    @NotNull
    PreferenceStore getEditorSettings();
}
