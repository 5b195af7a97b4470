package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * How dates are shown.
 */
public class Formats {
  @NotNull
  private final DateFormat dateFormat;

  public Formats(@NotNull DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  /**
   * A copy, since a date format must not be shared between threads.
   */
  @NotNull
  public DateFormat getDateFormat() {
    return (DateFormat) dateFormat.clone();
  }

  @NotNull
  public DateFormat getFormat() {
    return getDateFormat();
  }
}
