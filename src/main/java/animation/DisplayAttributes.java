/*
 * Builds pop-up windows for inspecting values. displayListWindow lays out an Iterable as a grid of
 * index and value. Nested collections or arrays become clickable labels that open another list
 * window, and EntityIcon items become clickable icons that open entityAttributesWindow.
 * entityAttributesWindow loads an FXML layout and sorts an icon's attribute values into three
 * lists. arrayObjectToList lets arrays, primitive ones included, follow the same Iterable path.
 */
package animation;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Map.Entry;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class manages windows that display the attributes of a given
 * entityIcon linked with a behaviorEntity. It also displays arrays and
 * collections.
 * 
 *
 */
class DisplayAttributes {
	/**
	 * Margin applied to every grid cell: 3 px above and below, 10 px left and right.
	 */
	private static final Insets cellInset = new Insets(3.0d, 10.0d, 3.0d, 10.0d);

	/**
	 * Displays a list in a separate window.
	 * 
	 * @param list  list to display
	 * @param owner parent stage
	 */
	public static void displayListWindow(final Iterable<?> list, final Stage owner) {
		// Each call builds a new utility window owned by the given stage and blocks in showAndWait
		// until it is closed, so windows opened from its click handlers stack on top of it.
		Stage stage = new Stage();
		stage.requestFocus();
		stage.initOwner(owner);
		stage.initStyle(StageStyle.UTILITY);
		stage.requestFocus();
		GridPane table = new GridPane();
		table.setGridLinesVisible(true);
		Scene scene = new Scene(table);
		scene.getStylesheets().add(DisplayAttributes.class.getResource("application.css").toExternalForm());
		stage.setScene(scene);
		// Item k of the iteration is drawn in row k, with its index in column 0 and its value in
		// column 1.
		int index = 0;
		// An iterable with no elements yields a window holding only the text Empty.
		if (list.iterator().hasNext()) {
			for (Object o : list) {
				Label itemNumber = new Label(String.valueOf(index));
				table.getChildren().add(itemNumber);
				GridPane.setRowIndex(itemNumber, index);
				GridPane.setColumnIndex(itemNumber, 0);
				GridPane.setMargin(itemNumber, cellInset);
				String value = String.valueOf(o);
				// Arrays are tested with isArray because they do not implement Iterable; both
				// kinds show a clickable listN label instead of their text.
				if (o instanceof Iterable<?> || o.getClass().isArray()) {
					// recursive case (embedded collections or arrays)
					Iterable<?> subList;
					// arrayObjectToList boxes primitive arrays, so an int[] {4, 7} becomes a list
					// of Integer 4 and 7 for the nested window.
					if (o instanceof Iterable<?>)
						subList = (Iterable<?>) o;
					else
						subList = arrayObjectToList(o);
					Text listName = new Text("list" + index);
					table.getChildren().add(listName);
					GridPane.setRowIndex(listName, index);
					GridPane.setColumnIndex(listName, 1);
					GridPane.setMargin(listName, cellInset);
					listName.setOnMouseClicked(new EventHandler<MouseEvent>() {

						@Override
						public void handle(MouseEvent e) {
							DisplayAttributes.displayListWindow(subList, stage);
						}

					});
				} else if (o instanceof EntityIcon) { // base case
					final EntityIcon iconAttribute = ((EntityIcon) o);
					iconAttribute.setOnMouseClicked(new EventHandler<MouseEvent>() {

						@Override
						public void handle(MouseEvent e) {
							// Uses the event source, so the attribute window belongs to whichever
							// icon was clicked, owned by this list window.
							entityAttributesWindow(((EntityIcon) e.getSource()), stage);
						}

					});
					HBox entityBox = new HBox();
					entityBox.setSpacing(3.0d);
					entityBox.getChildren().add(iconAttribute);
					// When the icon hides its own title, the title is written beside it so the row
					// stays identifiable.
					if (!iconAttribute.getDisplayTitle())
						entityBox.getChildren().add(new Text(iconAttribute.getTitle()));
					table.getChildren().add(entityBox);
					GridPane.setRowIndex(entityBox, index);
					GridPane.setColumnIndex(entityBox, 1);
					GridPane.setMargin(entityBox, cellInset);
				} else if (!value.contains("@" + Integer.toHexString(o.hashCode()))) {
					// base case
					Text displayValue = new Text(value);
					// Added only when the string form lacks @ followed by the hex hash code, the
					// shape of Object's default toString; such items get an index label but no
					// value cell.
					table.getChildren().add(displayValue);
					GridPane.setRowIndex(displayValue, index);
					GridPane.setColumnIndex(displayValue, 1);
					GridPane.setMargin(displayValue, cellInset);

				}
				index++;
			}

		} else
			table.add(new Text("Empty"), 0, 0);
		stage.sizeToScene();
		stage.showAndWait(); // Shows the window until closed

	}

	/**
	 * Shows the window with all the attributes for a given entityIcon.
	 * 
	 * @param icon  entityIcon whose attributes will be displayed
	 * @param owner parent stage
	 */

	public static void entityAttributesWindow(final EntityIcon icon, final Stage owner) {
		// Any exception, such as a missing FXML resource or lookup id, is printed and no window is
		// shown.
		try {
			Stage stage = new Stage();
			stage.initOwner(owner);
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(DisplayAttributes.class.getResource("displayEntityAttributes.fxml"));
			Parent root;
			root = loader.load();
			// The FXML must define three ListView nodes with ids simple, entities and lists.
			@SuppressWarnings("unchecked")
			ListView<Entry<String, Object>> simpleAttributes = (ListView<Entry<String, Object>>) root
					.lookup("#simple");
			@SuppressWarnings("unchecked")
			ListView<Entry<String, Object>> entityAttributes = (ListView<Entry<String, Object>>) root
					.lookup("#entities");
			@SuppressWarnings("unchecked")
			ListView<Entry<String, Object>> listAttributes = (ListView<Entry<String, Object>>) root
					.lookup("#lists");
			simpleAttributes.setCellFactory(new AttributeCellFactory(owner, icon));
			entityAttributes.setCellFactory(new AttributeCellFactory(owner, icon));
			listAttributes.setCellFactory(new AttributeCellFactory(owner, icon));
			ObservableList<Entry<String, Object>> simpleAttributeList = FXCollections.observableArrayList();
			ObservableList<Entry<String, Object>> entityAttributeList = FXCollections.observableArrayList();
			ObservableList<Entry<String, Object>> listAttributeList = FXCollections.observableArrayList();
			stage.setTitle(icon.getTitle());
			stage.initStyle(StageStyle.UTILITY);
			// Non-null values are sorted: arrays and iterables go to the lists pane, values with
			// readable text to the simple pane, and EntityIcon values in Object's default text
			// form to the entities pane; others are left out.
			for (String key : icon.getAllNames()) {
				Object o = icon.getValueFor(key);
				String value = String.valueOf(o);
				if (o != null) {
					if (o instanceof Iterable<?> || o.getClass().isArray())
						listAttributeList.add(new SimpleEntry<String, Object>(key, o));
					else {
						// The readable-text test runs first, so an icon whose toString gives
						// readable text lands in the simple pane.
						if (o != null && !value.contains("@" + Integer.toHexString(o.hashCode())))
							simpleAttributeList.add(new SimpleEntry<String, Object>(key, o));
						else if (o instanceof EntityIcon)
							entityAttributeList.add(new SimpleEntry<String, Object>(key, o));
					}
				}
			}
			simpleAttributes.setItems(simpleAttributeList);
			entityAttributes.setItems(entityAttributeList);
			listAttributes.setItems(listAttributeList);
			Scene scene = new Scene(root);
			scene.getStylesheets().add(DisplayAttributes.class.getResource("application.css").toExternalForm());
			stage.setScene(scene);
			stage.sizeToScene();
			stage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts an array object to a list object
	 * 
	 * @param array an array object
	 * @return a list of object
	 */
	public static Iterable<?> arrayObjectToList(Object array) {
		// getComponentType is non-null only for array classes; any other argument yields null.
		Class<?> ofArray = array.getClass().getComponentType();
		if (ofArray != null) { // Check if is an array
			// Object[] matches every reference-type array, including nested ones such as int[][].
			if (array instanceof Object[]) {
				return Arrays.asList((Object[]) array);
			} else if (array instanceof byte[]) {
				// Primitive arrays are boxed first, since Arrays.asList on a primitive array would
				// give a one-element list holding the array itself.
				return Arrays.asList(ArrayUtils.toObject((byte[]) array));
			} else if (array instanceof short[]) {
				return Arrays.asList(ArrayUtils.toObject((short[]) array));
			} else if (array instanceof int[]) {
				return Arrays.asList(ArrayUtils.toObject((int[]) array));
			} else if (array instanceof long[]) {
				return Arrays.asList(ArrayUtils.toObject((long[]) array));
			} else if (array instanceof float[]) {
				return Arrays.asList(ArrayUtils.toObject((float[]) array));
			} else if (array instanceof double[]) {
				return Arrays.asList(ArrayUtils.toObject((double[]) array));
			} else if (array instanceof char[]) {
				return Arrays.asList(ArrayUtils.toObject((char[]) array));
			} else if (array instanceof boolean[]) {
				return Arrays.asList(ArrayUtils.toObject((boolean[]) array));
			}
		}
		return null;
	}
}
