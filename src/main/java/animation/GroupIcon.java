package animation;

import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Shape;

/**
 * An EntityIcon with Ellipse shape, represents the Group Entity in the
 * SimulationEngine.
 * 
 *
 */
public abstract class GroupIcon extends GroupQueueIcon {

	public GroupIcon(String title) {
		super("G." + title);
	}

	/**
	 * Sets the shape of an Ellipse whose horizontal radius depends on the length in
	 * pixels of the title text, if it is minor than 100 then a minimum value 100
	 * will be used to give a nice visual
	 * 
	 * @param titleLength length in pixels of the title text
	 */
	@Override
	protected final Shape setIconShape(double titleLength) {
		titleLength = Math.max(titleLength, 100.0d); // sets the min length
		final Ellipse ellipse = new Ellipse();
		ellipse.setRadiusX((titleLength / 2.0d) + titleSpacing);
		ellipse.setRadiusY(30.0d);
		ellipse.setFill(Color.WHITE); // inside color
		ellipse.setStroke(Color.BLACK);
		return ellipse;
	}

}
