package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon with rectangle shape and rounded corners that represents the
 * Queue Entity in the SimulationEngine.
 * 
 *
 */
public abstract class QueueIcon extends GroupQueueIcon {

	public QueueIcon(String title) {
		super("Q." + title);
	}

	/**
	 * Sets the rectangle shape of the Q (Queue) icon where the width depends on
	 * the length in pixels of the title text, if it is minor than 100 then the
	 * minimum length will be used instead to give a clear visual.
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		titleLength = Math.max(titleLength, 100.0d); // sets the min length
		Rectangle rectangle = new Rectangle();
		rectangle.setFill(Color.WHITE); // inside color
		rectangle.setStroke(Color.BLACK);
		rectangle.setHeight(60);
		rectangle.setWidth(titleLength + titleSpacing);
		rectangle.setArcHeight(20);
		rectangle.setArcWidth(20);
		return rectangle;
	}

}
