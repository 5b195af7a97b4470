/*
 * Read side of a rebase plan: its commits, its exec commands and an edit flag.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RebasePlan {
  @NotNull
  List getCommits();
  @NotNull
  List getExecs();
  boolean isEdit();
}
