/*
 * Privacy preferences page with checkboxes for crash footprints, usage statistics and gravatar
 * images, plus an optional "Clear Cache" button. createContent builds the controls and layout, and
 * must run before apply, loadFrom or saveTo because those use the fields it assigns. With a cache,
 * a ClearCacheAction is tied to the gravatar checkbox and refreshed whenever that checkbox changes
 * or settings are loaded. setupOnly drops the sample-footprint and statistics-file rows and
 * shortens the info text.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UsageStatisticsPage implements PreferencePage
{
  /**
   * Package-visible for ClearCacheAction. When null, no clear action or button is created.
   */
  @Nullable
  final Session cache;
  private final boolean setupOnly;
  @NotNull
  private final UsageStatistics footprintFile;

  /**
   * Package-visible because ClearCacheAction reads its state.
   */
  CheckBox gravatarCheckbox;
  @Nullable
  private CheckableAction clearAction;
  private CheckBox crashFootprintsCheckbox;
  private CheckBox usageStatsCheckbox;

  @NotNull
  public static CheckBox createUsageStatsCheckbox(Composite parent)
  {
    return new CheckBox("Send usage statistics", parent);
  }

  @NotNull
  public static Control createInfoLabel(@NotNull UsageStatsLevel level, @NotNull Composite parent)
  {
    StringBuilder usageStatsInfo = new StringBuilder();
    // Only the full level adds the introductory sentence. Every other level shows just the "no
    // sensitive information" sentence.
    if (level == UsageStatsLevel.full)
    {
      usageStatsInfo.append("Please help to improve NorteRex's quality by automatically sending 'crash footprints' and usage statistics.")
          .append(" ");
    }

    usageStatsInfo.append("Sent data contains *no potentially sensitive information* like user names, email addresses, file contents, file paths or server names.");

    // The label is 400 wide, scaled by the parent's DPI factor.
    return MessageDisplay.createLabel(usageStatsInfo.toString(), Environment.getInstance().getHintFont(), 400 * Dpi.getScaleFactor(parent), parent, new LinkHandler());
  }

  public UsageStatisticsPage(@Nullable Session cache, boolean setupOnly, @NotNull UsageStatistics footprintFile)
  {
    this.cache = cache;
    this.setupOnly = setupOnly;
    this.footprintFile = footprintFile;
  }

  @Override
  public String getTitle()
  {
    return PreferenceTexts.privacyTitle();
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent)
  {
    Composite composite = Widgets.createComposite(parent);

    createContent(composite);

    return composite;
  }

  @Override
  public void apply(@NotNull ControlRegistry resources)
  {
    gravatarCheckbox.register(resources);
    crashFootprintsCheckbox.register(resources);
    usageStatsCheckbox.register(resources);
  }

  public GridBuilder createContent(Composite parent)
  {
    crashFootprintsCheckbox = new CheckBox("Send 'crash footprints' after an internal error has occurred", parent);
    // When policy requires crash reporting, the box is forced on and disabled so it cannot be
    // turned off here.
    if (AppPolicy.getInstance().isCrashReportingRequired())
    {
      crashFootprintsCheckbox.setSelected(true);
      crashFootprintsCheckbox.setEnabled(false);
    }

    usageStatsCheckbox = createUsageStatsCheckbox(parent);

    Button clearCacheButton = null;
    gravatarCheckbox = new CheckBox("Use gravatar.com to show images for the users", parent);
    if (cache != null)
    {
      clearAction = new ClearCacheAction(this, "Clear Cache");
      // Initial refresh so the action matches the checkbox before any user change. The listener
      // keeps it in step afterwards.
      clearAction.update();
      gravatarCheckbox.addSelectionListener(event -> clearAction.update());

      clearCacheButton = ButtonFactory.createButton(clearAction, parent);
    }

    GridBuilder layout = GridBuilder.create(parent);
    // Three columns: fill column 0, gap, column 2. The clear-cache button goes in column 2.
    layout.addFillColumn();
    layout.addColumnGap();
    layout.addColumn();
    layout.add(crashFootprintsCheckbox, layout.addRow(), 0, 1, 3);
    if (!setupOnly)
    {
      final GridBuilder crashFootprintSample = new GridBuilder(parent);
      crashFootprintSample.addRow();
      crashFootprintSample.addIndentColumn();

      // Unlike the info label, this width of 600 is not DPI-scaled.
      Control crashFootprintLink = MessageDisplay.createLabel("A sample 'crash footprint' can be found in the " +
              "[https://docs.example/doc/pages/viewpage.action?pageId=1704366#crash-footprints documentation].",
          Environment.getInstance().getHintFont(), 600, parent, new LinkHandler());
      crashFootprintSample.add(crashFootprintLink, 0, crashFootprintSample.addFillColumn());

      layout.addRowGap();
      layout.add(crashFootprintSample, layout.addRow(), 0);
    }

    layout.addRowGap();
    layout.add(usageStatsCheckbox, layout.addRow(), 0, 1, 3);
    if (!setupOnly)
    {
      final GridBuilder usageStatsFile = new GridBuilder(parent);
      usageStatsFile.addRow();
      usageStatsFile.addIndentColumn();
      // Shows the exact file resolved from the UsageStatistics object, so users can see what would
      // be sent.
      Control fileLabel = MessageDisplay.createLabel("This file will be sent as is: " + PathFormat.toDisplayString(UsageStatisticsFiles.getFile(footprintFile)),
          Environment.getInstance().getHintFont(),
          parent);
      usageStatsFile.add(fileLabel, 0, usageStatsFile.addFillColumn());

      layout.addRowGap();
      layout.add(usageStatsFile, layout.addRow(), 0, 1, 3);
    }

    layout.addRowGap();
    // The level follows setupOnly: setup for the setup variant, otherwise full.
    layout.add(createInfoLabel(setupOnly ? UsageStatsLevel.setup : UsageStatsLevel.full, parent), layout.addRow(), 0, 1, 3, true, true, true, true);
    layout.addLargeRowGap();
    layout.add(gravatarCheckbox, layout.addRow(), 0);

    if (clearCacheButton != null)
    {
      // Placed on the gravatar checkbox's row, only when a cache exists.
      layout.add(clearCacheButton, layout.currentRow(), 2);
    }

    return layout;
  }

  public void saveTo(PrivacySettings cacheSettings)
  {
    cacheSettings.getGravatarSettings().setEnabled(gravatarCheckbox.isSelected());
    cacheSettings.setSendCrashFootprints(crashFootprintsCheckbox.isSelected());
    cacheSettings.setSendUsageStatistics(usageStatsCheckbox.isSelected());
  }

  public void loadFrom(PrivacySettings cacheSettings)
  {
    gravatarCheckbox.setSelected(cacheSettings.getGravatarSettings().isEnabled());
    crashFootprintsCheckbox.setSelected(cacheSettings.isSendCrashFootprints());
    usageStatsCheckbox.setSelected(cacheSettings.isSendUsageStatistics());
    // Refreshes the action after the new gravatar state is set. It is null when the page has no
    // cache.
    if (clearAction != null)
    {
      clearAction.update();
    }
  }
}
