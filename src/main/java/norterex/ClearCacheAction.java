/*
 * A toggle action whose selected state follows the owning page's gravatar checkbox and whose
 * toggle clears that page's cache.
 */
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
  protected boolean computeSelected()
  {
    return owner.gravatarCheckbox.isSelected();
  }

  @Override
  protected void onToggle()
  {
    owner.cache.clearCache();
  }
}
