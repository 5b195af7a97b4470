/*
 * Subclasses supply the content, the activation and the refresh. The base class stores the topic's
 * data and writes the shared text and the footer link. It forwards help requests and change
 * notices to the callback, but only when callbackAvailable is true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A help topic shown beside a window: its content is rich text whose links call {@link #handleAction(String)}.
 */
public abstract class HelpTopic {
	/**
	 * This is the anchor of the footer link. handleAction turns a click on it into opening the
	 * help file.
	 */
	static final String HELP_ANCHOR = "help";

	private final String title;
	private final String anchor;
	private final String fileName;
	private final HelpIcon icon;
	private final HelpCallback callback;
	private final boolean callbackAvailable;
	private final HelpLocation location;
	/**
	 * The state starts at 0. Only subclasses set it, and its meaning is theirs.
	 */
	private int state;

	protected HelpTopic(String title, String anchor, String fileName, HelpIcon icon, HelpCallback callback, boolean callbackAvailable, HelpLocation location) {
		this.title = title;
		this.anchor = anchor;
		this.fileName = fileName;
		this.icon = icon;
		this.callback = callback;
		this.callbackAvailable = callbackAvailable;
		this.location = location;
	}

	public abstract void addHelpContent(@NotNull OutputSink out);

	public abstract void activate();

	protected abstract void onRefresh();

	public void handleAction(@NotNull String anchor) {
		// Any other anchor is ignored here. The help file opens at the topic's own anchor, not at
		// the one clicked.
		if (anchor.equals(HELP_ANCHOR) && callbackAvailable) {
			callback.showHelp(fileName, this.anchor);
		}
	}

	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	/**
	 * onRefresh always runs. The callback hears of the refresh only when notify is true and a
	 * callback is available.
	 */
	protected void refresh(boolean notify) {
		onRefresh();
		if (notify && callbackAvailable) {
			callback.topicChanged(this);
		}
	}

	protected void appendLink(@NotNull String text, @NotNull String anchor, @NotNull OutputSink out) {
		out.appendLink(text, anchor);
	}

	protected void appendSeparator(@NotNull OutputSink out) {
		// Two line breaks separate one section from the next.
		out.appendLineBreaks(2);
	}

	protected void appendCommonText(@NotNull OutputSink out) {
		out.appendText("Read more about the " + title + " in the help.");
	}

	protected void appendFooter(@NotNull OutputSink out) {
		if (callbackAvailable) {
			appendLink("Open help", HELP_ANCHOR, out);
		}
	}

	public String getTitle() {
		return title;
	}

	public HelpIcon getIcon() {
		return icon;
	}

	public HelpLocation getLocation() {
		return location;
	}
}
