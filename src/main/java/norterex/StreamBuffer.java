package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Content read through a buffer.
 */
public final class StreamBuffer implements StreamAccess {
  private static final int DEFAULT_SIZE = 8192;

  @NotNull
  private final StreamAccess access;
  private final int size;

  private StreamBuffer(@NotNull StreamAccess access, int size) {
    this.access = access;
    this.size = size;
  }

  /**
   * @param size the size of the buffer; 0 or less for the default size
   */
  @NotNull
  public static StreamBuffer wrap(@NotNull StreamAccess access, int size) {
    return new StreamBuffer(access, size > 0 ? size : DEFAULT_SIZE);
  }

  @Override
  public Object read(@NotNull StreamConsumer consumer) throws IOException {
    return access.read(stream -> consumer.consume(new BufferedInputStream(stream, size)));
  }
}
