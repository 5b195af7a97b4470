/*
 * Lists the repositories of an Assembla account. create builds the user-facing messages and a
 * factory that later constructs this service. listRepositories fetches the account's spaces as XML
 * using the user name and password, then turns each space's Git, Mercurial and Subversion tools
 * into RemoteRepository entries. getRepositories is the generic entry point and casts the settings
 * to ServiceSettings.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AssemblaService extends AbstractHostingService {

  public static HostingServiceInfo create(
      @NotNull ServiceContext2 serviceContext2, @NotNull TaskRunner taskRunner2) {
    // The two nulls leave out the domain entries that the Beanstalk messages fill in, so no
    // account domain is asked for.
    ServiceMessages serviceMessages = new ServiceMessages(
        "http://www.assembla.com",
        null,
        null,
        "Please enter the user name from your assembla account.",
        "Please enter the password for your assembla account.",
        "Use the same login information as for the assembla website.",
        "If you don't have an assembla account yet, but want to use assembla,"
            + " please register at assembla.com.",
        "Use the password from the assembla website.");
    return new AssemblaServiceFactory(
        "assembla", "Assembla", null, serviceMessages, taskRunner2, serviceContext2);
  }

  AssemblaService(
      @NotNull ServiceContext2 serviceContext2, @NotNull ServiceConfig serviceConfig) {
    super(serviceContext2, serviceConfig);
  }

  @Override
  public String getHostName() {
    return "assembla.com";
  }

  public List listRepositories(@NotNull ServiceSettings settings) throws IOException {
    XmlResponse response;
    try {
      response = this.requestXml(
          "www.assembla.com/spaces/my_spaces", settings.getUserName(), settings.getCredentials().getPassword());
    } catch (HttpStatusException ex) {
      // A 401 becomes a plain IOException with a short message; other status errors propagate
      // unchanged.
      if (ex.getStatusCode() == 401) {
        throw new IOException("Unauthorized request (HTTP 401).");
      }
      throw ex;
    } catch (XmlException ex) {
      throw new IOException(ex);
    }
    try {
      ArrayList repos = new ArrayList();
      Iterator iterator = response.getRootElement().childIterator();
      while (iterator.hasNext()) {
        XmlElement element = (XmlElement) iterator.next();
        AssemblaService.addRepositories(element, repos);
      }
      return repos;
    } catch (XmlException ex) {
      String msg = this.describeResponse(response);
      logger.error(msg, ex);
      throw new IOException(ex);
    }
  }

  /**
   * Adds one entry for each tool of a recognised type, every entry named after the space. A space
   * with both a Git and a Subversion tool therefore yields two entries with the same name, and
   * tools of any other type are skipped.
   */
  private static void addRepositories(XmlElement repo, List repos) throws XmlException {
    String name = XmlUtil.getChild(repo, "name").getText();
    List tools = XmlUtil.getChildren(XmlUtil.getChild(repo, "spaces-tools"), "spaces-tool");
    Iterator iterator = tools.iterator();
    while (iterator.hasNext()) {
      XmlElement tool = (XmlElement) iterator.next();
      XmlElement url = XmlUtil.getChild(tool, "url");
      String type = url.getAttribute("type");
      String urlStr = url.getText();
      if ("GitTool".equals(type)) {
        repos.add(new RemoteRepository(name, null, urlStr));
        continue;
      }
      if ("MercurialTool".equals(type)) {
        repos.add(new RemoteRepository(name, null, urlStr));
        continue;
      }
      if (!"SubversionTool".equals(type)) continue;
      repos.add(new RemoteRepository(name, null, urlStr));
    }
  }

  @Override
  public List getRepositories(@NotNull HostingAccountSettings settings) throws IOException {
    return this.listRepositories((ServiceSettings) settings);
  }
}
