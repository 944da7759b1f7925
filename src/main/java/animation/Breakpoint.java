/*
 * Holds one watched attribute of an EntityIcon with its last shown value and the value that should
 * pause the animation; the table reads the getters while the window polls updateCurrentValue and
 * checkBreakpoint.
 */
package animation;

/**
 * Breakpoint object for animations, used to automate the management of breakpoints in the animation.
 * 
 *
 */
public class Breakpoint
{
	private String iconName;
	private String attribute;
	private String currentValue;
	private String breakpointValue;
	private EntityIcon icon;

	public Breakpoint(EntityIcon icon, String attributeName, String breakpointValue)
	{
		this.icon = icon;
		this.iconName = icon.getTitle();
		this.attribute = attributeName;
		updateCurrentValue();
		this.breakpointValue = breakpointValue;
	}

	public boolean updateCurrentValue()
	{
		// Returns true only when the text form changed, so the window refreshes just those rows.
		String updatedValue = String.valueOf(icon.getValueFor(attribute));
		if(!updatedValue.equals(currentValue))
		{
			currentValue = updatedValue;
			return true;
		}
		else
			return false;
	}

	public String getIconName()
	{
		return iconName;
	}

	public String getAttribute()
	{
		return attribute;
	}

	public String getCurrentValue()
	{
		return currentValue;
	}

	public String getBreakpointValue()
	{
		return breakpointValue;
	}

	public void setBreakpointValue(String breakpointValue)
	{
		this.breakpointValue = breakpointValue;
	}

	public boolean checkBreakpoint()
	{
		Object value = icon.getValueFor(attribute);
		// Doubles compare numerically, so "5" matches 5.0; other values compare by text.
		if(value instanceof Double)
		{
			Double valueAsDouble = (Double) value;
				if(valueAsDouble.equals(Double.valueOf(breakpointValue)))
					return true;
		}
		else
		{
			if(breakpointValue.equals(String.valueOf(value)))
				return true;
		}
		return false;
	}

}
