package norterex;

/**
 * What a JIRA workflow transition does to an issue.
 */
public enum JiraTransitionType
{
  resolve,
  setInProgress,
  close
}
