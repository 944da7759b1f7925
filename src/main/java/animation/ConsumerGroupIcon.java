package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Path;
import javafx.scene.shape.Shape;

/**
 * Represents an entity icon for an Consumer Group. This is a Group Queue Icon that only allows
 * Consumers to hold in it.
 * 
 *
 */
public abstract class ConsumerGroupIcon extends GroupQueueIcon
{
	public ConsumerGroupIcon(String title)
	{
		// Shows an abstraction that the title is a generic consumer group
		super("CG." + title);
	}

	@SuppressWarnings("unused")
	@Override
	protected final Shape setIconShape(double titleLength)
	{
		// Enforces a minimum width: a title of length 60 still gives radiusX 50 + titleSpacing.
		titleLength = Math.max(titleLength, 100);
		Circle c = new Circle(40);
		Ellipse e = new Ellipse();
		e.setRadiusX(titleLength/2 + titleSpacing);
		e.setRadiusY(30);

		// Both shapes are centred at the origin. The radius-40 circle rises above and below the
		// 30-high ellipse.
		Shape icon = Path.union(c, e);
		
		icon.setFill(Color.WHITE);
		icon.setStroke(Color.BLACK);
		return icon;
	}
	
}
