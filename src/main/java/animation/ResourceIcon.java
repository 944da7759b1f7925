package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon with square shape, represents the Resource Entity in the
 * SimulationEngine.
 * 
 *
 */
public abstract class ResourceIcon extends EntityIcon {
	public ResourceIcon(String title) {
		super("R." + title);
	}

	/**
	 * Sets the square shape of the square R (Resource) icon.
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		Rectangle square = new Rectangle();
		square.setFill(Color.WHITE);
		square.setStroke(Color.BLACK);
		square.setHeight(titleLength + titleSpacing);
		square.setWidth(titleLength + titleSpacing);
		return square;
	}

}
