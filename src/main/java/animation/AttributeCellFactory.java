/*
 * Builds list cells that each show one entity attribute, given as a name and value map entry, in
 * views owned by the given stage. A cell picks its rendering from the value: iterables and arrays
 * show the name and open a list window when clicked, values with a readable toString show "name:
 * value" and open a dialog that registers a breakpoint through AnimationWindow.addBreakpoint, and
 * EntityIcon values appear as a clickable icon that opens that entity's attribute window.
 */
package animation;

import java.util.Map.Entry;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Cell Factory for a ListCell of Map.Entry objects, where the key is the attribute name,
 * and the value is the attribute value. This is a convience cell factory to enable
 * the getter methods from classes to be extracted into a sub list view.
 * 
 *
 */
class AttributeCellFactory implements Callback<ListView<Entry<String, Object>>, ListCell<Entry<String, Object>>>
{
	private Stage owner;
	private EntityIcon entityIcon;

	public AttributeCellFactory(Stage owner, EntityIcon entityIcon)
	{
		this.owner = owner;
		this.entityIcon = entityIcon;
	}

	@Override
	public ListCell<Entry<String, Object>> call(ListView<Entry<String, Object>> attributeList)
	{
		return new ListCell<Entry<String,Object>>()
		{
			@Override
			protected void updateItem(Entry<String, Object> attribute, boolean isEmpty)
			{
				// ListView reuses cells, so graphic and click handler are cleared on every update;
				// otherwise a reused cell would keep the previous item's handler.
				super.updateItem(attribute, isEmpty);
				setGraphic(null);
				setOnMouseClicked(null);
				if (attribute != null)
				{
					Object value = attribute.getValue();
					String stringValue = String.valueOf(value);
					// Arrays are not Iterable, so they are converted with
					// DisplayAttributes.arrayObjectToList.
					if(value != null && (value instanceof Iterable || value.getClass().isArray()))
					{
						Iterable<?> list;
						if(value instanceof Iterable)
							list = (Iterable<?>) value;
						else
							list = DisplayAttributes.arrayObjectToList(value);
						setText(attribute.getKey());
						setOnMouseClicked(new EventHandler<MouseEvent>()
						{
							@Override
							public void handle(MouseEvent e)
							{
								DisplayAttributes.displayListWindow(list, owner);
							}
						});
					}
					else if (value != null && !stringValue.contains("@"+Integer.toHexString(value.hashCode())))
					{
						// The test above skips values printing in the default "Class@hash" form,
						// which fall through to the EntityIcon case; an Integer 5 named size
						// becomes "size: 5".
						setText(attribute.getKey() + ": " + stringValue);
						setOnMouseClicked(new EventHandler<MouseEvent>()
						{
							@Override
							public void handle(MouseEvent e)
							{
								// The dialog starts with the current value; cancelling adds no
								// breakpoint, and the entered text is later matched by
								// Breakpoint.checkBreakpoint.
								TextInputDialog dialog = new TextInputDialog(String.valueOf(value));
								dialog.setTitle(attribute.getKey());
								dialog.setHeaderText("enter a value for which the simulation will pause once this attribute is reached");
								Optional<String> breakpointValue = dialog.showAndWait();
								if (breakpointValue.isPresent())
								{
									AnimationWindow.addBreakpoint(entityIcon, attribute.getKey(), breakpointValue.get());
								}
							}
						});
					}
					else if(value instanceof EntityIcon)
					{
						HBox entityBox = new HBox();
						EntityIcon iconAttribute = (EntityIcon) value;
						iconAttribute.setOnMouseClicked(new EventHandler<MouseEvent>()
						{
							@Override
							public void handle(MouseEvent e)
							{
								DisplayAttributes.entityAttributesWindow(iconAttribute, owner);
							}
						});
						// A JavaFX node has one parent, so adding the icon here removes it from
						// wherever it was shown before.
						entityBox.getChildren().add(iconAttribute);
						// The title is added as separate text only when the icon does not draw it
						// itself.
						if(!iconAttribute.getDisplayTitle())
						{
							Text iconName = new Text(iconAttribute.getTitle());
							entityBox.getChildren().add(iconName);
						}

						setGraphic(entityBox);
					}
				}
				else
				{
					setText("");
				}
			}
		};
	}
}
