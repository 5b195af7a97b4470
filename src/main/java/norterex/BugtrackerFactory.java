/*
 * Defines what a bug tracker integration supplies: a settings panel, an issue context, a bug
 * tracker context, and a panel built for a given dialog parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract interface BugtrackerFactory
{
  @NotNull
  public abstract SettingsPanel getSettingsPanel();

  @NotNull
  public abstract IssueContext getContext();

  @NotNull
  public abstract BugtrackerPanel createPanel(@NotNull DialogParent paramParent);

  @NotNull
  public abstract BugtrackerContext getBugtrackerContext();
}
