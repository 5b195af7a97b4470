package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A workflow transition that JIRA offers for an issue: its id, its name and what it does.
 */
public class JiraTransition
{
  private final String id;
  private final String name;
  private final JiraTransitionType type;

  public JiraTransition(@NotNull String id, @NotNull String name, @NotNull JiraTransitionType type)
  {
    this.id = id;
    this.name = name;
    this.type = type;
  }

  @NotNull
  public String getId()
  {
    return this.id;
  }

  @NotNull
  public String getName()
  {
    return this.name;
  }

  @NotNull
  public JiraTransitionType getType()
  {
    return this.type;
  }

  public String toString()
  {
    return this.name + " (" + this.id + ")";
  }
}
