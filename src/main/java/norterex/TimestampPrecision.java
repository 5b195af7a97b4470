package norterex;

/**
 * How finely file times are compared with the times recorded in the index.
 */
public enum TimestampPrecision {
  nanos, micros, millis, seconds
}
