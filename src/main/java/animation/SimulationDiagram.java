package animation;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * 
 * An extension of Group class which contains the Icons of the different
 * SimulationEngine entities.
 * 
 *
 */
class SimulationDiagram extends Group {
	private static final String NODE_NAME = "SimulationDiagram";
	/**
	 *  Preferences which allows this application to store the diagram layout
     */
	private Preferences pref;
	private double orgSceneX, orgSceneY; //original position of the mouse event
	private double orgTranslateX, orgTranslateY; //original position of the element relative to its parent
	private Stage primaryStage; //owner stage of the attribute windows

	public SimulationDiagram(Stage primaryStage) {
		super();
		this.primaryStage = primaryStage;
		pref = Preferences.userRoot().node(NODE_NAME); //return the node that will save the icons position
		//display a message on the left top corner of the diagram
		Label instructions = new Label("Hold CTRL to move the entities");
		this.getChildren().add(instructions);
		instructions.setLayoutY(0);
		instructions.setLayoutX(0);
	}

	public void add(EntityIcon icon, double defaultX, double defaultY) {
		icon.setOnMousePressed(iconOnMousePressedEventHandler);
		icon.setOnMouseDragged(iconOnMouseDraggedEventHandler);
		getChildren().add(icon);
		Double y, x; //x and y position of the icon
		//Sets the default vertical position with spacing and margin
		y = pref.getDouble("y" + icon.getTitle(), (defaultY * 75) + 15);
		//Sets the default horizontal position with spacing and margin
		x = pref.getDouble("x" + icon.getTitle(), (defaultX * 120) + 15);
		icon.setLayoutX(x);
		icon.setLayoutY(y);
	}

	public void savePositions() {
		//Clear the data stored
		try {
			pref.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		//Iterate through all the icons and store their x and y position for the next execution
		for (Node node : this.getChildren()) {
			if (node instanceof EntityIcon) {
				EntityIcon e = (EntityIcon) node;
				//Adds the x and y key-value pairs to the preferences node
				pref.putDouble("x" + e.getTitle(), node.getLayoutX() + node.getTranslateX());
				pref.putDouble("y" + e.getTitle(), node.getLayoutY() + node.getTranslateY());
			}
		}
	}

	public void update() {
		for (Node e : getChildren()) {
			if (e instanceof GroupQueueIcon)
				((GroupQueueIcon) e).updateN();
		}
	}

	//Handler for the mouse button that has been pressed
	EventHandler<MouseEvent> iconOnMousePressedEventHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			if (e.isControlDown()) {
				//Stores the x and y coordinates of the position of the draggable element
				orgSceneX = e.getSceneX();
				orgSceneY = e.getSceneY();
				orgTranslateX = ((EntityIcon) (e.getSource())).getTranslateX();
				orgTranslateY = ((EntityIcon) (e.getSource())).getTranslateY();
			} else {
				DisplayAttributes.entityAttributesWindow(((EntityIcon) e.getSource()), primaryStage);
			}
		}

	};

	//Handler when a draggable element is pressed and dragged with the mouse button down
	EventHandler<MouseEvent> iconOnMouseDraggedEventHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			if (e.isControlDown()) {
				// For the draggable elements the new position is computed and used
				//Computes the variation in x and y and add to the original coordinates
				double offsetX = e.getSceneX() - orgSceneX;
				double offsetY = e.getSceneY() - orgSceneY;
				double newTranslateX = orgTranslateX + offsetX;
				double newTranslateY = orgTranslateY + offsetY;
				final EntityIcon draggedIcon = ((EntityIcon) (e.getSource()));
				/*
				 * icons cannot be dragged past the left and top margin, using setTranslateX and Y
				 * methods with double-value parameters
				 */
				//If the resulting position is greater than 10, sets that position
				if (draggedIcon.getLayoutX() + newTranslateX > 10)
					draggedIcon.setTranslateX(newTranslateX);
				if (draggedIcon.getLayoutY() + newTranslateY > 10)
					draggedIcon.setTranslateY(newTranslateY);
			}
		}

	};
}
