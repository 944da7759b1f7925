package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon with square shape and rounded corners, represents the Resource
 * Consumer Entity in the SimulationEngine.
 * 
 *
 */
public abstract class ResourceConsumerIcon extends EntityIcon {
	public ResourceConsumerIcon(String title) {
		super("RC." + title);
	}

	/**
	 * Sets the square shape of the square RC (Resource consumer) icon.
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		Rectangle rectangle = new Rectangle();
		rectangle.setFill(Color.WHITE); // inside color
		rectangle.setStroke(Color.BLACK);
		rectangle.setHeight(titleLength + titleSpacing);
		rectangle.setWidth(titleLength + titleSpacing);
		rectangle.setArcHeight(20);
		rectangle.setArcWidth(20);
		return rectangle;
	}

}
