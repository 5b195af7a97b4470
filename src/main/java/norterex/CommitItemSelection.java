package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits chosen in the Log.
 */
public interface CommitItemSelection {
  @NotNull
  List getEntries();

  /**
   * Why the chosen commits can't be rewritten, if they can't.
   */
  @Nullable
  String getStateLabel();

  @Nullable
  CommitItem getSelection();
}
