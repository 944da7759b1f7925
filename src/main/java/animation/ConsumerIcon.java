package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Shape;

/**
 * Represents an icon for a generic Consumer behavioural entity in an animation. It just represents the options
 * set up in this class and so may only need small modifications by the user to apply to their own consumer subclasses. This icon shows an abstraction
 * that any consumer can be used with this icon as all consumer share the same fields. The icon represents a small dot to relatively show that
 * consumers represent small amounts of work on providers/queue etc.
 * 
 *
 */
public abstract class ConsumerIcon extends EntityIcon
{
	public ConsumerIcon(String title)
	{
		super("iC." + title);
		setDisplayTitle(false);
	}

	@SuppressWarnings("unused")
	@Override
	protected final Shape setIconShape(double titleLength)
	{
		Circle icon = new Circle();
		icon.setRadius(10);
		icon.setFill(Color.GRAY);
		icon.setStroke(Color.BLACK);
		return icon;
	}
	
	/**
	 * A consumer icon should only be displayed as an attribute for other entities such as providers, so by default their
	 * attribute panel shouldn't display attributes.
	 */
	protected final void displayAsAttribute()
	{
		return;
	}
}
