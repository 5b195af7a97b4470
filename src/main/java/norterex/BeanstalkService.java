/*
 * Lists the repositories of a Beanstalk account. create supplies the dialog messages, including
 * the prompt for the account domain, together with a factory. listRepositories passes the domain,
 * user name and password to fetchRepositories, which requests the account's repository XML and
 * converts each repository element. Elements whose version-control type is unsupported are
 * dropped, so the list holds only Git, Mercurial and Subversion repositories.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BeanstalkService extends AbstractHostingService {

  public static HostingServiceInfo create(
      @NotNull ServiceContext2 serviceContext2, @NotNull TaskRunner taskRunner2) {
    ServiceMessages serviceMessages = new ServiceMessages(
        "http://beanstalkapp.com/pricing",
        "beanstalkapp.com",
        "Please enter the domain name from your beanstalk account.",
        "Please enter the user name from your beanstalk account.",
        "Please enter the password for your beanstalk account.",
        "Use the same login information as for the beanstalk website"
            + " and make sure that for 'My Profile' - 'Account' - 'Account Settings'"
            + " - 'Developer API' is enabled.",
        "If you don't have an beanstalk account yet, but want to use beanstalk,"
            + " please register at beanstalk.com.",
        "Use the password from the beanstalk website.");
    return new BeanstalkServiceFactory(
        "beanstalk", "Beanstalk", null, serviceMessages, taskRunner2, serviceContext2);
  }

  public BeanstalkService(
      @NotNull ServiceContext2 serviceContext2, @NotNull ServiceConfig serviceConfig) {
    super(serviceContext2, serviceConfig);
  }

  @Override
  public String getHostName() {
    return "beanstalkapp.com";
  }

  public List listRepositories(@NotNull ServiceSettings settings) throws IOException {
    return this.fetchRepositories(
        settings.getDomain(), settings.getUserName(), settings.getCredentials().getPassword());
  }

  /**
   * The request address is built from the domain; for example, the domain acme gives
   * acme.beanstalkapp.com/api/repositories.xml. Any XmlException, whether it comes from the
   * request or from parsing, is wrapped in an IOException.
   */
  List fetchRepositories(String domain, String username, String password) throws IOException {
    try {
      boolean useSshUrl;
      XmlResponse response;
      try {
        response = this.requestXml(domain + ".beanstalkapp.com/api/repositories.xml", username, password);
      } catch (HttpStatusException ex) {
        // The 401 message points at the account's API setting, which must be enabled; other status
        // errors propagate unchanged.
        if (ex.getStatusCode() == 401) {
          throw new IOException(
              "Unauthorized request (HTTP 401); did you forget to enable the API in your beanstalk account?");
        }
        throw ex;
      }
      useSshUrl = this.useSshUrls();
      ArrayList repos = new ArrayList();
      Iterator iterator = response.getRootElement().childIterator();
      while (iterator.hasNext()) {
        XmlElement element = (XmlElement) iterator.next();
        RemoteRepository repo = BeanstalkService.parseRepository(element, domain, useSshUrl);
        // parseRepository returns null for an unsupported type, and such elements are left out.
        if (repo == null) continue;
        repos.add(repo);
      }
      return repos;
    } catch (XmlException ex) {
      throw new IOException(ex);
    }
  }

  @Nullable
  private static RemoteRepository parseRepository(
      XmlElement element, String domain, boolean useSshUrl) throws XmlException {
    String name = XmlUtil.getChild(element, "name").getText();
    String scm = XmlUtil.getChild(element, "vcs").getText();
    String url = XmlUtil.getChild(element, "repository-url").getText();
    if ("git".equals(scm) || "mercurial".equals(scm) || "subversion".equals(scm)) {
      if ("mercurial".equals(scm) && !url.startsWith("ssh://")) {
        url = "ssh://" + url;
      }
      return new RemoteRepository(name, null, url);
    }
    return null;
  }

  @Override
  public List getRepositories(@NotNull HostingAccountSettings settings) throws IOException {
    return this.listRepositories((ServiceSettings) settings);
  }
}
