package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon of hexagon shape which represents the Resource Queue Entity in
 * the SimulationEngine.
 * 
 *
 */
public abstract class ResourceQueueIcon extends GroupQueueIcon {
	public ResourceQueueIcon(String title) {
		super("RQ." + title);
	}

	/**
	 * Sets the hexagon shape of the hexagon RQ (Resource Queue) icon, the length of
	 * the polygon depends on the length in pixels of the title text, if it is minor
	 * than 100 then the minimum length will be used instead to give a clear visual.
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		titleLength = Math.max(titleLength, 100.0d); // sets the min length
		Polygon hexagon = new Polygon();
		hexagon.getPoints().addAll(0.0d, 0.0d, -18.0d, 30.0d, 0.0d, 60.0d, titleLength, 60.0d,
				18.0d + titleLength, 30.0d,
				titleLength, 0.0d);
		hexagon.setFill(Color.WHITE); // inside color
		hexagon.setStroke(Color.BLACK);
		return hexagon;
	}

}
