package animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Shape;
import javafx.scene.text.Text;

public abstract class EntityIcon extends StackPane {
	protected final double titleSpacing = 15.0d; // separation between the title text and the border of the shape
	private Text titleText;
	private String title;
	private Map<String, AnimationHook> attributes;
	private boolean displayTitle = true;
	private VBox textContainer = new VBox();
	protected Shape shape;

	/**
	 * Constructor setting icon shape, making it clickable, and adding title.
	 * 
	 * @param title label that will appear on the icon.
	 */
	public EntityIcon(String title) {
		super();
		setCursor(Cursor.HAND);
		this.title = title;
		this.titleText = new Text(title);
		this.attributes = new HashMap<>();
		textContainer.setAlignment(Pos.CENTER);
		this.shape = setIconShape(titleText.getLayoutBounds().getWidth());
		this.getChildren().add(shape);
		textContainer.getChildren().add(titleText);
		this.getChildren().add(textContainer);

		setOnKeyPressed(keyHandler);

		setOnKeyReleased(keyHandler);

		// Changes the mouse cursor when the pointer enters the icon
		setOnMouseEntered(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent e) {
				requestFocus();
				if (e.isControlDown())
					setCursor(Cursor.MOVE);
				else
					setCursor(Cursor.HAND);
			}
		});

	}

	/**
	 * 
	 * Detects when the key is pressed or released
	 * 
	 */
	private EventHandler<KeyEvent> keyHandler = new EventHandler<KeyEvent>() {

		@Override
		public void handle(KeyEvent event) {
			if (event.isControlDown()) {
				setCursor(Cursor.MOVE);
			} else {
				setCursor(Cursor.HAND);
			}
		}
	};

	/**
	 * 
	 * @return a set with all the attributes names
	 */
	public final Set<String> getAllNames() {
		return attributes.keySet();
	}

	/**
	 * Get the value from the attribute linked with the given attribute name
	 * 
	 * @param name the name of the attribute.
	 * @return An object from the linked attribute
	 */
	public final Object getValueFor(String name) {
		return attributes.get(name).getValue();
	}

	/**
	 * Create a map of a given attribute name and an entity attribute.
	 * 
	 * @param name attribute name which cannot be modify once stored.
	 * @param link entity attribute
	 */
	public final void addAttribute(String name, AnimationHook link) {
		attributes.put(name, link);
	}

	/**
	 * Remove the link between the attribute name and an entity attribute
	 * 
	 * @param name attribute
	 */
	public final void removeAttribute(String name) {
		attributes.remove(name);
	}

	/**
	 * Returns the title of the entityIcon
	 * 
	 * @return string title to be displayed on the iconImage
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Enables/disables the title display
	 * 
	 * @param displayTitle if true enables the title display
	 */
	public final void setDisplayTitle(Boolean displayTitle) {
		this.displayTitle = displayTitle;
		if (displayTitle)
			titleText.setText(title);
		else
			titleText.setText(""); // no title
	}

	/**
	 * Returns if the title of this entity icon will be display
	 * 
	 * @return true if will display
	 */
	public final boolean getDisplayTitle() {
		return displayTitle;
	}

	/**
	 * 
	 * @return the vertical box that contains the title text
	 */
	protected final VBox getTextContainer() {
		return textContainer;
	}

	/**
	 * Set the specific shape of the derived class.
	 * 
	 * @param titleLength length in pixels of the title text
	 * @return Shape
	 */
	protected abstract Shape setIconShape(double titleLength);

}
