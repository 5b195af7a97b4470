package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the bytes of a file become text and back, with the name of the encoding used.
 */
public interface Content extends TextStreams {
  @NotNull
  String getContent();
}
