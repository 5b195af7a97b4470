/*
 * Pairs a name with the ResetMode to apply for it; both values are set at construction, must not
 * be null and never change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NamedResetTarget
{
  private final String name;
  private final ResetMode mode;

  public NamedResetTarget( @NotNull String name, @NotNull ResetMode mode )
  {
    this.name = name;
    this.mode = mode;
  }

  @NotNull
  public String getName()
  {
    return name;
  }

  public ResetMode getMode()
  {
    return mode;
  }
}
