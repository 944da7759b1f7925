package animation;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;

/**
 * An EntityIcon that contains a horizontal box container below the title that
 * contains n:.
 * 
 *
 */
abstract class GroupQueueIcon extends EntityIcon {
	private Text n;

	/**
	 * Add "n:" to the title container to represent number of waiting entities.
	 * 
	 * @param title title to be displayed on the icon.
	 */
	public GroupQueueIcon(String title) {
		super(title);
		n = new Text("0");
		HBox hBox = new HBox();
		hBox.setSpacing(5.0d);
		hBox.setAlignment(Pos.CENTER);
		hBox.getChildren().add(new Label("n:"));
		hBox.getChildren().add(n);
		getTextContainer().getChildren().add(hBox);
		getTextContainer().getChildren().add(0, new Text("")); // blank line above the title
	}

	/**
	 * Update the number of waiting entities
	 */
	public void updateN() {
		n.setText(String.valueOf(getN()));
	}

	/**
	 * Gets the number of current entities waiting in the queue.
	 * 
	 * @return integer of current bEntities in the modelEntity
	 */
	protected abstract int getN();
}
