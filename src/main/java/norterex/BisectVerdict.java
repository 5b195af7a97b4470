/*
 * Two-valued verdict that BisectMap stores per commit and returns from verdictOf.
 */
package norterex;

/**
 * The verdict of a commit in a bisect range.
 */
public enum BisectVerdict {
  good,
  bad
}
