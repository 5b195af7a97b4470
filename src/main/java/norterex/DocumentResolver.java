package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the text that is open for a source, if any, so that it is written instead of the stored contents.
 */
public interface DocumentResolver {
  @Nullable
  String resolve(@NotNull SourceInfo source);
}
