/*
 * Usage-statistics levels. The privacy page's info label distinguishes full from all others.
 */
package norterex;

public enum UsageStatsLevel
{
  setup,
  bugReportsOnly,
  usageStatsOnly,
  full
}
