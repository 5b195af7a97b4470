package norterex;

class ClearCacheAction extends CheckableAction
{
  final UsageStatisticsPage owner;

  ClearCacheAction(UsageStatisticsPage owner, String text)
  {
    super(text);

    this.owner = owner;
  }

  @Override
  protected boolean isEnabled()
  {
    return owner.gravatarCheckbox.isSelected();
  }

  @Override
  protected void run()
  {
    owner.cache.clearCache();
  }
}
