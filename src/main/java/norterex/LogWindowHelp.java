/*
 * Help topic for the Log window that explains its role and offers a link to make it the main
 * window. addHelpContent writes the text, a link with the anchor configure, the shared text and
 * the footer; handleAction reacts to that anchor by changing the window's settings and refreshing,
 * and passes every other anchor to the base topic.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogWindowHelp extends HelpTopic {
  final LogWindow window;

  LogWindowHelp(String title,
                String anchor,
                String fileName,
                HelpIcon icon,
                HelpCallback callback,
                boolean isCallbackAvailable,
                HelpLocation location,
                LogWindow window) {
    super(title, anchor, fileName, icon, callback, isCallbackAvailable, location);

    this.window = window;
  }

  @Override
  public void addHelpContent(@NotNull OutputSink out) {
    out.appendText("The Log window provides all working tree functionality.");
    out.appendNewLines(2);
    out.appendText("You can configure to use the Log window as main window, if you prefer. ");
    out.appendText("This configuration can also be changed in the Preferences, section ");
    out.appendStrong("User Interface");
    out.appendText(" later.");

    out.appendNewLines(2);

    // The second argument is the anchor that handleAction checks for.
    appendLink("Set Log window as main window", "configure", out);
    appendSeparator(out);

    appendCommonText(out);
    appendSeparator(out);
    appendFooter(out);
  }

  @Override
  public void handleAction(@NotNull String anchor) {
    if (anchor.equals("configure")) {
      // configure the Log window as main window

      window.getSettings().setMainWindow(true);

      // Refreshing lets the displayed topic reflect the changed setting.
      refresh(true);
    }
    else
      super.handleAction(anchor);
  }

  @Override
  protected void onRefresh() {
    setState(7);
  }

  @Override
  public void activate() {
    // Activating the topic always refreshes it.
    refresh(true);
  }
}
