/*
 * Enabled state for the custom-server fields: true exactly while the custom-server checkbox is
 * selected.
 */
package norterex;

class CustomServerToggle extends EnabledState
{
    final AzureSettingsEditor owner;

    CustomServerToggle(AzureSettingsEditor owner)
    {
        this.owner = owner;
    }

    @Override
    protected boolean computeEnabled()
    {
        return this.owner.customServerCheck.isSelected();
    }
}
