package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JiraUrlParser
{
  private static final Logger LOG = LoggerFactory.getLogger("sc.jira");

  private final String baseUrl;

  private final List<String> projectKeys;

  @NotNull
  public static ConfigCacheEntry parseFromBugtraqUrl(@Nullable String url, @Nullable List<String> projects)
  {
    LOG.debug(() -> "parseFromBugtraqUrl " + url + " (projects=" + projects + ")");
    // A null URL yields both parts null: no parser and no error to report.
    if (url == null) {
      LOG.debug("parseFromBugtraqUrl: url == null");
      return new ConfigCacheEntry(null, null);
    }

    ConfigCacheEntry baseUrl = extractBaseUrl(url);
    // With no issue marker, the tail is also null, so the caller gets no parser and no message.
    if (baseUrl.head == null) {
      LOG.debug("parseFromBugtraqUrl: baseUrl.getHead() == null");
      return new ConfigCacheEntry(null, baseUrl.tail);
    }

    ConfigCacheEntry projectKey = extractProjectKey(url);
    if (projectKey.head == null) {
      LOG.debug("parseFromBugtraqUrl: projectKey == null");
      return new ConfigCacheEntry(null, projectKey.tail);
    }
    List projectKeys = new ArrayList();
    // Only the literal key "%PROJECT%" takes the list from the projects configuration; any other
    // key is used as given.
    if (projectKey.head.equals("%PROJECT%")) {
      LOG.debug("parseFromBugtraqUrl: %PROJECT%");
      if (projects == null) {
        LOG.debug("parseFromBugtraqUrl: projects == null");
        return new ConfigCacheEntry(null, "When using %PROJECT% variable, bugtraq 'projects' configuration has to be set.");
      }
      projectKeys.addAll(projects);
    }
    else {
      projectKeys.add(projectKey.head);
    }
    LOG.debug("parseFromBugtraqUrl: projectKeys=" + projectKeys);

    return new ConfigCacheEntry(new JiraUrlParser((String) baseUrl.head, projectKeys), null);
  }

  private JiraUrlParser(@NotNull String baseUrl, @NotNull List<String> projectKeys) {
    if (baseUrl.endsWith("/")) {
      baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
    }
    this.baseUrl = baseUrl;
    this.projectKeys = projectKeys;
  }

  public String toString() {
    return this.baseUrl + "/" + this.projectKeys;
  }

  public boolean equals(Object other) {
    if ((other == null) || (getClass() != other.getClass())) {
      return false;
    }
    JiraUrlParser cast = (JiraUrlParser)other;
    return (Objects.equals(this.baseUrl, cast.baseUrl)) && (Objects.equals(this.projectKeys, cast.projectKeys));
  }

  public int hashCode() {
    // Consistent with equals, which compares the same two fields.
    return this.baseUrl.hashCode() ^ this.projectKeys.hashCode();
  }

  public String getBaseUrl() {
    return this.baseUrl;
  }

  public List<String> getProjectKeys() {
    // A read-only view over the list the parser was built with.
    return Collections.unmodifiableList(this.projectKeys);
  }

  @NotNull
  private static ConfigCacheEntry extractBaseUrl(String url)
  {
    String marker = findIssueMarker(url);
    if (marker == null) {
      return new ConfigCacheEntry(null, null);
    }

    // indexOf takes the first occurrence of the marker, so everything before it, including any
    // path, stays in the base URL.
    String baseUrl = url.substring(0, url.indexOf(marker));
    if (baseUrl.endsWith("/secure/")) {
      baseUrl = baseUrl.substring(0, baseUrl.length() - "/secure/".length());
    }
    return new ConfigCacheEntry(baseUrl, null);
  }

  @NotNull
  private static ConfigCacheEntry extractProjectKey(String url)
  {
    String marker = findIssueMarker(url);
    if (marker == null) {
      return new ConfigCacheEntry(null, null);
    }

    String path = url.substring(url.indexOf(marker) + marker.length());
    int dash = path.indexOf("-");
    // Without a dash there is no key. An error is returned only when the rest mentions "bugid" in
    // any case; otherwise the error is null and the URL is silently ignored.
    if (dash == -1) {
      String errorMessage = path.toLowerCase(Locale.ROOT).contains("bugid") ? "JIRA integration won't be enabled due to unsupported bugtraq url format. Use PRJ-%BUGID% instead of just %BUGID% ('PRJ' should be replaced by your project's JIRA key)" : null;

      return new ConfigCacheEntry(null, errorMessage);
    }

    String projectKey = path.substring(0, dash);
    return new ConfigCacheEntry(projectKey, null);
  }

  @Nullable
  private static String findIssueMarker(String url)
  {
    // "ViewIssue.jspa?key=" is checked first, so it wins when a URL contains both markers.
    if (url.contains("ViewIssue.jspa?key=")) {
      return "ViewIssue.jspa?key=";
    }
    if (url.contains("browse/")) {
      return "browse/";
    }
    return null;
  }
}
