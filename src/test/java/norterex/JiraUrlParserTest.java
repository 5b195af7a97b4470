/*
 * parseFromBugtraqUrl returns an entry whose head is a parser or null and whose tail is a message
 * or null. The tests cover a browse URL, a secure ViewIssue URL, the %PROJECT% placeholder with
 * and without configured projects, and URLs the parser cannot use.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class JiraUrlParserTest {

	@Test
	void browseUrlGivesBaseUrlAndProjectKey() {
		// The base URL is everything before /browse/, and the project key is the text just before
		// "-%BUGID%".
		ConfigCacheEntry result = JiraUrlParser.parseFromBugtraqUrl("https://jira.example.org/browse/PRJ-%BUGID%", null);
		JiraUrlParser parser = (JiraUrlParser) result.head;
		assertEquals("https://jira.example.org", parser.getBaseUrl());
		assertEquals(List.of("PRJ"), parser.getProjectKeys());
		assertNull(result.tail);
	}

	@Test
	void secureViewIssueUrlDropsSecurePath() {
		// The /secure/ViewIssue.jspa part is dropped while the context path /jira is kept, and the
		// key is taken from the key= query value.
		JiraUrlParser parser = (JiraUrlParser) JiraUrlParser.parseFromBugtraqUrl("https://host/jira/secure/ViewIssue.jspa?key=ABC-%BUGID%", null).head;
		assertEquals("https://host/jira", parser.getBaseUrl());
		assertEquals(List.of("ABC"), parser.getProjectKeys());
	}

	@Test
	void projectVariableTakesConfiguredProjects() {
		String url = "https://jira/browse/%PROJECT%-%BUGID%";
		JiraUrlParser parser = (JiraUrlParser) JiraUrlParser.parseFromBugtraqUrl(url, List.of("A", "B")).head;
		assertEquals(List.of("A", "B"), parser.getProjectKeys());

		// %PROJECT% with no projects list gives no parser, and the message names the 'projects'
		// setting.
		ConfigCacheEntry missing = JiraUrlParser.parseFromBugtraqUrl(url, null);
		assertNull(missing.head);
		assertTrue(((String) missing.tail).contains("'projects'"));
	}

	@Test
	void unusableUrlsGiveNoParser() {
		// A URL with %BUGID% but no key in front of it gives no parser, along with a hint that
		// shows the expected PRJ-%BUGID% form.
		ConfigCacheEntry bareBugId = JiraUrlParser.parseFromBugtraqUrl("https://jira/browse/%BUGID%", null);
		assertNull(bareBugId.head);
		assertTrue(((String) bareBugId.tail).contains("PRJ-%BUGID%"));

		// A URL in neither recognized form gives neither a parser nor a message.
		ConfigCacheEntry noMarker = JiraUrlParser.parseFromBugtraqUrl("https://tracker/issues/%BUGID%", null);
		assertNull(noMarker.head);
		assertNull(noMarker.tail);

		// A null URL gives no parser, even when projects are configured.
		assertNull(JiraUrlParser.parseFromBugtraqUrl(null, List.of("A")).head);
	}
}
