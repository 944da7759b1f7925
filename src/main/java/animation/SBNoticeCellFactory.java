/*
 * Supplies list cells that render scheduled notices as text. Each cell shows the timestamp, the
 * behaviour's class name and optional name, or Stop Notification when there is no behaviour. For a
 * ScheduledActivity it also says whether the starting or the terminating event is scheduled. When
 * the behaviour has entities, a leading star marks the cell, and clicking it opens
 * displayListWindow on those entities, owned by mainStage.
 */
package animation;

import javafx.event.EventHandler;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.Callback;

import simulationModelling.Behaviour;
import simulationModelling.SBNotice;
import simulationModelling.ScheduledActivity;

class SBNoticeCellFactory implements Callback<ListView<SBNotice>, ListCell<SBNotice>> {

	private Stage mainStage;

	public SBNoticeCellFactory(Stage mainStage) {
		this.mainStage = mainStage;
	}

	@Override
	public ListCell<SBNotice> call(ListView<SBNotice> noticeList) {
		ListCell<SBNotice> cell = new ListCell<SBNotice>() {
			@Override
			protected void updateItem(SBNotice notice, boolean isEmpty) {
				// ListCell needs the superclass call to keep its item and empty state in step.
				super.updateItem(notice, isEmpty);
				if (notice != null) {
					String sb = "";
					final Behaviour beh = notice.behaviourInstance;
					if (AnimatedSimulation.bEntities != null) {
						if (AnimatedSimulation.bEntities.isABehaviourEntity(beh)) {
							// The click handler is set or cleared on every update because the same
							// cell is reused for different notices.
							sb += "*";// mark that the activity hold the entity (has bEntity)
							setOnMouseClicked(new EventHandler<MouseEvent>() {

								@Override
								public void handle(MouseEvent e) {
									DisplayAttributes.displayListWindow(AnimatedSimulation.bEntities.getEntities(beh),
											mainStage);
								}

							});
						} else
							setOnMouseClicked(null);
					}
					// A timeStamp of 12.5 prints as TimeStamp: 12.500.
					sb += ("TimeStamp: " + String.format("%.3f", notice.timeStamp));
					if (beh != null && beh.name != null) // if exist name
						sb += "\n Activity/Action: " + beh.getClass().getName() + " (" + beh.name + ")";
					else if (beh != null) // do not exist name
						sb += "\n Activity/Action: " + beh.getClass().getName();
					else
						sb += "\n Stop Notification";
					// isInstance is false for a null behaviour, so stop notices get no event
					// suffix.
					if (ScheduledActivity.class.isInstance(beh)) {
						ScheduledActivity schAct = (ScheduledActivity) beh;
						if (schAct.eventSched == ScheduledActivity.EventScheduled.STARTING_EVENT)
							sb += "   (starting event scheduled)";
						else
							sb += "   (terminating event scheduled)";
					}
					setText(sb);
				} else {
					// Empty cells drop both the text and the handler left by an item shown
					// earlier.
					setText("");
					setOnMouseClicked(null);
				}
			}
		};

		return cell;
	}

}
