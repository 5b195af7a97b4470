package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log that the building of the Log graph writes to.
 */
final class GraphLog {
  static final GraphLog LOG = new GraphLog(LoggerFactory.getLogger("norterex.log.graph"));

  @NotNull
  private final Logger logger;

  private GraphLog(@NotNull Logger logger) {
    this.logger = logger;
  }

  void e(String message) {
    logger.error(message);
  }
}
