package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon of octagon shape which represents the Resource Group Entity in
 * the SimulationEngine.
 * 
 *
 */
public abstract class ResourceGroupIcon extends GroupQueueIcon {
	public ResourceGroupIcon(String title) {
		super("RG." + title);
	}

	/**
	 * Sets the polygon shape of the octagon RG (Resource Group) icon, the width of
	 * the polygon depends on the length in pixels of the title text, if it is minor
	 * than 100 then the minimum length will be used instead to give a clear visual.
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		titleLength = Math.max(titleLength, 100.0d); // sets the min length
		Polygon octagon = new Polygon();
		octagon.getPoints().addAll(0.0d, 0.0d, // coordinates of the top-left vertex of the polygon
				-18.0d, 18.0d,
				-18.0d, 42.0d, 0.0d, 60.0d,
				titleLength, 60.0d,
				18.0d + titleLength, 42.0d,
				18.0d + titleLength, 18.0d,
				titleLength, 0.0d);

		octagon.setFill(Color.WHITE); // inside color
		octagon.setStroke(Color.BLACK);
		return octagon;
	}
}
