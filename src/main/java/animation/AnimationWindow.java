/*
 * Builds and drives the JavaFX window that animates the AOSimulationModel held by the given
 * AnimatedSimulation. The constructor loads the FXML layout with this object as controller, then
 * wires the diagram, variable lists, notice lists and breakpoint table into the injected controls.
 * The run, step, run-until-notice and animated handlers advance the model through runSimulation,
 * runSimulationEvent or runSimulationUntilNotice, and each path refreshes the window through
 * updateWindow. The breakpoint list is static and shared: cells add to it through addBreakpoint,
 * the table shows it, and the run loops poll it.
 */
package animation;

import java.util.Optional;
import java.util.PriorityQueue;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import simulationModelling.SBNotice;

/**
 * This class represents the window for animated simulations.
 * 
 * 
 */
public class AnimationWindow
{
	private SimulationDiagram simDiagram;
	private ObservableList<SBNotice> esbl;
	private ObservableList<SBNotice> sbl;
	private VariableDisplay variables;
	/**
	 * Static so that addBreakpoint can be called from attribute cells without a window reference;
	 * the table displays this same list, so new rows appear at once.
	 */
	static ObservableList<Breakpoint> breakpointList = FXCollections.observableArrayList();

	/**
	 * Its current rate is non-zero only while it plays, which is how run, step and runUntilNotice
	 * tell that an animation is in progress.
	 */
	Timeline animationTimeline;

	@FXML
	private ListView<String> inputlistview;
	@FXML
	private ListView<String> parameterlistview;
	@FXML
	private ListView<String> outputlistview;
	@FXML
	private ScrollPane scrollpane;
	@FXML
	private ListView<SBNotice> sblview;
	@FXML
	private ListView<SBNotice> esblview;
	@FXML
	private Text clock;
	@FXML
	private HBox breakpointmethodcontainer;
	@FXML
	private Text breakpointmethodvalue;
	@FXML
	private TableView<Breakpoint> breakpointtable;
	@FXML
	private CheckBox usebreakpoints;
	@FXML
	private ChoiceBox<String> delay;
	@FXML
	private ImageView playPauseButton;

	private Image pause;
	private Image play;

	private Stage mainStage;
	private AnimatedSimulation animatedSimulation;

	/**
	 * Creates the animation window for the given animated simulation.
	 * 
	 * 
	 */
	public AnimationWindow(AnimatedSimulation animatedSimulation)
	{
		try
		{
			this.animatedSimulation = animatedSimulation;

			mainStage = new Stage();
			mainStage.setMaximized(true);

			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(getClass().getResource("animationwindow.fxml"));
			// The controller must be set before load so the loader injects the @FXML fields into
			// this instance; those fields are null until load returns.
			loader.setController(this);
			Parent root = loader.load();
			Scene scene = new Scene(root);
			scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
			
			
			
			simDiagram = new SimulationDiagram(mainStage);
			scrollpane.setContent(simDiagram);
			variables = new VariableDisplay(inputlistview, parameterlistview, outputlistview);
			animationTimeline = new Timeline();
			play = new Image(this.getClass().getResource("play.png").toString());
			pause = new Image(this.getClass().getResource("pause.png").toString());

			sblview.setCellFactory(new SBNoticeCellFactory(mainStage));
			esblview.setCellFactory(new SBNoticeCellFactory(mainStage));
			sbl = FXCollections.observableArrayList();
			esbl = FXCollections.observableArrayList();
			
			// The method breakpoint readout is shown only when the subclass itself declares
			// checkBreakpointConditions, as found by reflection.
			breakpointmethodcontainer.setVisible(animatedSimulation.containsMethodBreakpointConditions());
			
			setupBreakpointTable();
			breakpointtable.setItems(breakpointList);

			mainStage.setTitle("ABSmod/J Animation");
			mainStage.setScene(scene);
			mainStage.setOnCloseRequest(new EventHandler<WindowEvent>()
			{
				@Override
				public void handle(WindowEvent event)
				{
					simDiagram.savePositions();
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Displays the animation window.
	 */
	public void display()
	{
		// Refreshing first makes the initial model state visible; showAndWait blocks until the
		// window closes, so AnimatedSimulation.start reaches terminate only after that.
		updateWindow();
		mainStage.showAndWait();
	}

	/**
	 * Allows the user to add an icon to the scene.
	 * 
	 * @param icon
	 *            - The icon to be added
	 * @param defaultX
	 *            - default/inital X position
	 * @param defaultY
	 *            - default/inital Y position
	 */
	public void addIcon(EntityIcon icon, double defaultX, double defaultY)
	{
		simDiagram.add(icon, defaultX, defaultY);
	}

	/**
	 * Allows the user to remove an icon from the scene
	 * 
	 * @param icon
	 *            - The icon to remove from the scene
	 * @return if the icon was successfully removed
	 */
	public boolean removeIcon(EntityIcon icon)
	{
		return simDiagram.getChildren().remove(icon);
	}

	/**
	 * Runs the simulation based on the selected event delay.
	 */
	@FXML
	private void run()
	{
		// The same button pauses: a playing timeline is stopped and the icon switched back to
		// play.
		if (animationTimeline.currentRateProperty().get() != 0)
		{
			animationTimeline.stop();
			playPauseButton.setImage(play);
		}
		else if (!animatedSimulation.getSimulationModel().containsImplicitStopCondition() && animatedSimulation.getSimulationModel().getStopNoticeCount() <= 0)
		{
			// With neither an implicit stop condition nor a pending stop notice a full run may
			// never end, so the user must confirm before runSimulation is called.
			System.out.println(animatedSimulation.getSimulationModel().getStopNoticeCount());
			Alert alert = new Alert(AlertType.CONFIRMATION);
			alert.setTitle("Confirm run simulation");
			alert.setHeaderText("Potential infinite simulation run time");
			alert.setContentText("There is no more stop notification in the sbl and the simulation model contains no implicit stop condition. Are you sure you want to run the simulation?");

			Optional<ButtonType> result = alert.showAndWait();
			if (result.get() == ButtonType.OK)
			{
				animatedSimulation.getSimulationModel().runSimulation();
				updateWindow();
			}
		}
		else if (delay.getSelectionModel().getSelectedItem().equals("0.0"))
		{
			// A delay of "0.0" means no animation. With breakpoints on, events run one at a time
			// until runSimulationEvent returns true or a breakpoint fires; the short-circuit means
			// attribute breakpoints are checked only after each event and the method condition
			// only when no attribute matched. Without breakpoints the whole run is one call, and
			// the window is redrawn once at the end.
			if (usebreakpoints.isSelected())
			{
				do
				{
					if (animatedSimulation.getSimulationModel().runSimulationEvent() || checkAttributeBreakpoints() || animatedSimulation.checkBreakpointConditions())
					{
						break;
					}
				} while (true);
			}
			else
			{
				animatedSimulation.getSimulationModel().runSimulation();
			}
			updateWindow();
		}
		else
		{
			// Any other choice, for example "0.5", is parsed as seconds between events.
			runAnimated(Double.valueOf(delay.getSelectionModel().getSelectedItem()));
		}
	}

	/**
	 * Runs one event forward through the simulation.
	 */
	@FXML
	protected void step()
	{
		// Ignored while animating, so a manual step cannot interleave with timed events.
		if (animationTimeline.currentRateProperty().get() == 0)
		{
			animatedSimulation.getSimulationModel().runSimulationEvent();
			updateWindow();
		}
	}

	@FXML
	private void runUntilNotice()
	{
		// Any animation is stopped first, then the model runs to the notice selected in the SBL
		// view and reports whether it got there.
		if (animationTimeline.currentRateProperty().get() != 0)
			animationTimeline.stop();

		if (!sblview.getSelectionModel().isEmpty())
		{
			boolean noticeReached = animatedSimulation.getSimulationModel().runSimulationUntilNotice(sblview.getSelectionModel().getSelectedItem());
			updateWindow();
			if (!noticeReached)
			{
				Alert alert = new Alert(AlertType.INFORMATION);
				alert.setTitle("Warning");
				alert.setHeaderText("The simulation did not reach the notice");
				alert.showAndWait();

			}

		}
		else
		{
			Alert alert = new Alert(AlertType.ERROR);
			alert.setTitle("Error");
			alert.setHeaderText("No event was selected in the sbl");
			alert.showAndWait();
		}
	}

	/**
	 * Returns at the first breakpoint that holds and selects its row, so the user sees which one
	 * stopped the run.
	 */
	private boolean checkAttributeBreakpoints()
	{
		for (Breakpoint b : breakpointList)
		{
			if (b.checkBreakpoint())
			{
				breakpointtable.getSelectionModel().select(b);
				return true;
			}
		}
		return false;
	}

	private void runAnimated(double timeDelay)
	{
		// Clearing keeps a single key frame, so a new delay replaces the old one instead of adding
		// a second.
		animationTimeline.getKeyFrames().clear();

		// assign the animation to play an event from the animatedsimulation model with a specific delay
		animationTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(timeDelay), new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent actionEvent)
			{
				// && binds tighter than ||, so the timeline stops when the model reports true, or
				// when breakpoints are enabled and one fires. Each frame runs one event, so a 0.5
				// s delay gives two events per second.
				if (animatedSimulation.getSimulationModel().runSimulationEvent() || usebreakpoints.isSelected() && (checkAttributeBreakpoints() || animatedSimulation.checkBreakpointConditions()))
				{
					animationTimeline.stop();
					playPauseButton.setImage(play);
				}
				updateWindow();
			}
		}));
		animationTimeline.setCycleCount(Timeline.INDEFINITE);
		animationTimeline.play();
		playPauseButton.setImage(pause);

	}

	/**
	 * Resets/creates a new version of the simulation model.
	 */
	@FXML
	private void reset()
	{
		// Diagram and variable display are rebuilt before animatedSimulation.reset, whose
		// setupAnimationWindow and setupVariables calls then fill the new objects through this
		// window and getVariableDisplay.
		animationTimeline.stop();
		playPauseButton.setImage(play);
		simDiagram.savePositions();
		simDiagram = new SimulationDiagram(mainStage);
		scrollpane.setContent(simDiagram);
		variables = new VariableDisplay(inputlistview, parameterlistview, outputlistview);
		animatedSimulation.reset();
		breakpointList.clear();
		updateWindow();
		
	}

	/**
	 * Resets all outputs in the system.
	 */
	@FXML
	private void clear()
	{
		animatedSimulation.resetOutputs();
		updateWindow();
	}

	/**
	 * Update all content in the window.
	 */
	private void updateWindow()
	{
		simDiagram.update();
		updateClock();
		updateSBL();
		updateESBL();
		variables.displayVariables();
		updateBreakpoints();
	}

	private void updateClock()
	{
		clock.setText(String.format("%.3f", animatedSimulation.getSimulationModel().getClock()));
	}

	private void updateSBL()
	{
		// Draining the PriorityQueue with remove yields notices in priority order, which iterating
		// it would not.
		PriorityQueue<SBNotice> sblQueue = animatedSimulation.getSimulationModel().getCopySBL();
		sbl.clear();
		while (!sblQueue.isEmpty())
		{
			sbl.add(sblQueue.remove());
		}
		sblview.setItems(sbl);
	}

	private void updateBreakpoints()
	{
		// The method condition is evaluated only when its readout is visible.
		if (breakpointmethodcontainer.isVisible())
			breakpointmethodvalue.setText(String.valueOf(animatedSimulation.checkBreakpointConditions()));
		int index = 0;
		for (Breakpoint b : breakpointList)
		{
			// Setting an element to itself fires a replace change on the observable list, which
			// makes the table redraw that row's Current Value; unchanged rows are left alone.
			if (b.updateCurrentValue())
			{
				breakpointList.set(index, b);
			}
			index++;
		}
	}

	private void updateESBL()
	{
		esbl.clear();

		for (SBNotice notice : animatedSimulation.getSimulationModel().getCopyESBL())
		{
			esbl.add(notice);
		}
		esblview.setItems(esbl);
	}

	public VariableDisplay getVariableDisplay()
	{
		return variables;
	}

	public static void addBreakpoint(EntityIcon icon, String attribute, String breakpointValue)
	{
		breakpointList.add(new Breakpoint(icon, attribute, breakpointValue));
	}

	private void setupBreakpointTable()
	{
		TableColumn<Breakpoint, String> iconNameCol = new TableColumn<>("Entity");
		TableColumn<Breakpoint, String> attributeCol = new TableColumn<>("Attribute");
		TableColumn<Breakpoint, String> currentValueCol = new TableColumn<>("Current Value");
		TableColumn<Breakpoint, String> breakpointValueCol = new TableColumn<>("Break Value");
		breakpointValueCol.setEditable(true);

		// PropertyValueFactory finds getIconName, getAttribute, getCurrentValue and
		// getBreakpointValue by name, so renaming those Breakpoint getters empties the columns.
		iconNameCol.setCellValueFactory(new PropertyValueFactory<Breakpoint, String>("iconName"));
		attributeCol.setCellValueFactory(new PropertyValueFactory<Breakpoint, String>("attribute"));

		currentValueCol.setCellValueFactory(new PropertyValueFactory<Breakpoint, String>("currentValue"));

		breakpointValueCol.setCellValueFactory(new PropertyValueFactory<Breakpoint, String>("breakpointValue"));
		breakpointValueCol.setCellFactory(TextFieldTableCell.forTableColumn());
		breakpointValueCol.setOnEditCommit(new EventHandler<CellEditEvent<Breakpoint, String>>()
		{
			@Override
			public void handle(CellEditEvent<Breakpoint, String> e)
			{
				// A committed edit stores the new text on the Breakpoint of the edited row.
				e.getTableView().getItems().get(e.getTablePosition().getRow()).setBreakpointValue(e.getNewValue());
			}
		});

		breakpointtable.getColumns().addAll(iconNameCol, attributeCol, currentValueCol, breakpointValueCol);
	}

	@FXML
	private void removeSelectedBreakpoint()
	{
		Breakpoint selectedBreakpoint = breakpointtable.getSelectionModel().getSelectedItem();
		breakpointList.remove(selectedBreakpoint);
		updateBreakpoints();
	}

}
