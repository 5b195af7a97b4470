package norterex;

class CustomServerToggle extends ToggleHandler
{
    final AzureSettingsEditor owner;

    CustomServerToggle(AzureSettingsEditor owner)
    {
        this.owner = owner;
    }

    @Override
    protected boolean isCustomServerSelected()
    {
        return this.owner.customServerCheck.isChecked();
    }
}
