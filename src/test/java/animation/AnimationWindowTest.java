/*
 * Drives the kiosk animation through its real controls. The application is launched once on its
 * own thread, and the start state is recorded. Before each test, Reset restores that state with
 * breakpoints off and no delay. Every access to the JavaFX scene goes through get or on, which
 * post the work to the FX thread and wait for it. waitFor polls until a window or value shows up.
 * state() turns the clock, lists, notices, breakpoints and icons into strings, so whole states can
 * be compared. The expected times and counts follow from the model's Random seeded with 7.
 */
package animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.KioskAnimation;
import simulationModelling.Behaviour;
import simulationModelling.SBNotice;

/**
 * The window's jobs, worked through its own controls on the example as
 * {@link KioskAnimation#main} starts it; then the rules under them.
 */
class AnimationWindowTest
{
	private static Stage window;
	/**
	 * Snapshot taken right after launch; resetGivesBackTheStartState compares Reset against it.
	 */
	private static List<String> start;

	@BeforeAll
	static void launch() throws Exception
	{
		// Application.launch blocks until the application exits, so it runs on its own thread. The
		// stage is then found by its title.
		new Thread(() -> Application.launch(KioskAnimation.class)).start();
		window = waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> w instanceof Stage s && "ABSmod/J Animation".equals(s.getTitle())).findFirst().orElse(null));
		start = state();
	}

	@BeforeEach
	void reset() throws Exception
	{
		// No delay matters: with delay 0.0 one press of Play runs the model to its stop notice
		// inside the press.
		on(() -> {
			button("Reset").fire();
			((CheckBox) node("usebreakpoints")).setSelected(false);
			delay("0.0");
		});
	}

	@AfterAll
	static void closeCallsTerminateAndSavesPositions() throws Exception
	{
		Preferences positions = Preferences.userRoot().node("SimulationDiagram");
		// Cleared first, so a saved Q.Line position can only come from this close.
		positions.clear();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream standardOut = System.out;
		// Captures standard output to see the summary that KioskAnimation.terminate prints.
		System.setOut(new PrintStream(out, true));
		try
		{
			on(() -> window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST)));
			for (int i = 0; i < 100 && !out.toString().contains("Served: "); i++)
				Thread.sleep(100); // not on the FX thread, which ends once the window has closed
		}
		finally
		{
			System.setOut(standardOut);
		}
		assertTrue(out.toString().contains("Served: "));
		// -1 is the default returned when no position was saved.
		assertTrue(positions.getDouble("xQ.Line", -1) > 0);
	}

	@Test
	void startShowsTheModel() throws Exception
	{
		// The stop notice sits at END_TIME 120, next to the first arrival. Icon titles carry their
		// kind as CG., Q. and R.
		for (String part : List.of("clock 0.000", "inputlistview [Customers arrived: 0]", "parameterlistview [Mean inter-arrival time: 2.5, Closing time: 100.0]", "sbl 120.0 stop", "esbl 0", "breakpoints 0", "CG.Doorway n: 0", "Q.Line n: 0", "R.Barista"))
			assertTrue(start.contains(part), part);
		// With seed 7 the first start drawn lies at 3.2 and a bit.
		assertTrue(start.stream().anyMatch(s -> s.matches("sbl 3\\.2.* Arrival")));
		assertTrue(start.stream().anyMatch(s -> s.startsWith("outputlistview") && s.contains("Served: 0")));
		assertTrue(get(() -> node("breakpointmethodcontainer").isVisible()));
	}

	@Test
	void stepRunsOneEvent() throws Exception
	{
		on(() -> button("Step").fire());
		List<String> state = state();
		// The first event is Arrival's start at 3.280. Its end comes min(0.5, next - 3.280) later,
		// here 3.780, so the next start is at least 0.5 away.
		assertTrue(state.contains("clock 3.280"));
		assertTrue(state.contains("inputlistview [Customers arrived: 1]"));
		assertTrue(state.contains("CG.Doorway n: 1"));
		assertEquals("TimeStamp: 3.780\n Activity/Action: example.Arrival   (terminating event scheduled)", get(() -> cells(node("sblview")).get(0).getText()));
		// walks start at exponential intervals, each drawn from the last start
		Random draws = new Random(7);
		// Arrival's constructor makes the stream's first draw and its first start event the
		// second. A fresh seed-7 Random replays both, and the second step, which ends the walk,
		// schedules the next start at that second value.
		double first = -2.5 * Math.log(1.0 - draws.nextDouble());
		on(() -> button("Step").fire());
		assertTrue(state().contains("sbl " + (first - 2.5 * Math.log(1.0 - draws.nextDouble())) + " Arrival"));
	}

	@Test
	void playRunsAtTheDelayUntilPaused() throws Exception
	{
		on(() -> {
			delay("0.1");
			playButton().fire();
		});
		// Returns null, and so keeps polling, while the clock still reads 0.000.
		waitFor(() -> text("clock").equals("0.000") ? null : true);
		assertTrue(get(() -> playImage().endsWith("pause.png")));
		// Pausing and reading the clock in one FX task leaves no room for an event between them.
		String paused = get(() -> {
			playButton().fire();
			return text("clock");
		});
		assertTrue(get(() -> playImage().endsWith("play.png")));
		// At a 0.1 s delay, 300 ms would leave room for more events had the run not paused.
		Thread.sleep(300);
		assertEquals(paused, get(() -> text("clock")));
	}

	@Test
	void runAtNoDelayStopsAtTheStopNotice() throws Exception
	{
		on(() -> playButton().fire());
		List<String> state = state();
		assertTrue(state.contains("clock 120.000"));
		// The stop notice was taken off the SBL when it ran.
		assertFalse(state.contains("sbl 120.0 stop"));
	}

	@Test
	void runWithNoStopNoticeLeftAsksFirst() throws Exception
	{
		on(() -> playButton().fire());
		// The first press ran to the end; the second finds no stop notice left and asks before
		// running.
		assertEquals("Potential infinite simulation run time", answerDialog(() -> playButton().fire(), ButtonType.CANCEL));
	}

	@Test
	void runUntilNotice() throws Exception
	{
		on(() -> {
			// Item 0 is the earliest notice, Arrival's start at 3.280.
			sbl().getSelectionModel().select(0);
			button("Run until notice").fire();
		});
		assertEquals("3.280", get(() -> text("clock")));
		// After the run no notice is selected anymore.
		assertEquals("No event was selected in the sbl", answerDialog(() -> button("Run until notice").fire(), ButtonType.OK));
		on(() -> {
			for (int i = 0; i < 3; i++)
				button("Step").fire();
			// Four events in, the ESBL's only notice is Customer 2's wait, picked here in the SBL
			// list.
			sbl().getSelectionModel().select(((ListView<SBNotice>) node("esblview")).getItems().get(0));
		});
		// The window reports that the run did not reach the notice: it either left the SBL or the
		// run stopped first.
		assertEquals("The simulation did not reach the notice", answerDialog(() -> button("Run until notice").fire(), ButtonType.OK));
	}

	@Test
	void resetGivesBackTheStartState() throws Exception
	{
		on(() -> {
			for (int i = 0; i < 5; i++)
				button("Step").fire();
			// The breakpoint means Reset must also empty the breakpoint table to match start.
			AnimationWindow.addBreakpoint(icon("R.Barista"), "served", "3");
			button("Reset").fire();
		});
		assertEquals(start, state());
	}

	@Test
	void clearResetsTheOutputs() throws Exception
	{
		on(() -> playButton().fire());
		// A full seed-7 run serves 31.
		assertTrue(get(() -> ((ListView<String>) node("outputlistview")).getItems().contains("Served: 31")));
		on(() -> button("Clear").fire());
		// Sorted, so the check does not rest on the order of the output list.
		assertEquals(List.of("Longest wait: 0.0", "Lost: 0", "Served: 0"), get(() -> ((ListView<String>) node("outputlistview")).getItems().stream().sorted().toList()));
		// Clear leaves the clock where the run ended.
		assertTrue(state().contains("clock 120.000"));
	}

	@Test
	void iconsDrawTheirShapesTitlesAndN() throws Exception
	{
		// Icons are built inside get, on the FX thread.
		List<EntityIcon> icons = get(() -> List.of(new QueueIcon("q")
		{
			@Override
			protected int getN()
			{
				return 3;
			}
		}, new GroupIcon("g")
		{
			@Override
			protected int getN()
			{
				return 3;
			}
		}, new ResourceGroupIcon("rg")
		{
			@Override
			protected int getN()
			{
				return 3;
			}
		}, new ResourceQueueIcon("rq")
		{
			@Override
			protected int getN()
			{
				return 3;
			}
		}, new ConsumerGroupIcon("cg")
		{
			@Override
			protected int getN()
			{
				return 3;
			}
		}, new ResourceIcon("r")
		{
		}, new ResourceConsumerIcon("rc")
		{
		}, new ConsumerIcon("c")
		{
		}));
		// Shapes and titles pair with the icons by index: the title prefix names the kind.
		List<Class<?>> shapes = List.of(Rectangle.class, Ellipse.class, Polygon.class, Polygon.class, Path.class, Rectangle.class, Rectangle.class, Circle.class);
		List<String> titles = List.of("Q.q", "G.g", "RG.rg", "RQ.rq", "CG.cg", "R.r", "RC.rc", "iC.c");
		for (int i = 0; i < icons.size(); i++)
		{
			EntityIcon icon = icons.get(i);
			assertEquals(titles.get(i), icon.getTitle());
			assertTrue(shapes.get(i).isInstance(icon.shape), icon.getTitle());
			if (icon instanceof GroupQueueIcon groupQueue)
			{
				// updateN copies getN, here 3, into the shown count.
				groupQueue.updateN();
				assertEquals("3", n(icon));
			}
		}
		// Index 7 is the ConsumerIcon, which does not show its title.
		assertFalse(icons.get(7).getDisplayTitle());
	}

	@Test
	void ctrlDragMovesAnIconAndResetKeepsItsPlace() throws Exception
	{
		EntityIcon line = get(() -> icon("Q.Line"));
		double x = line.getLayoutX();
		double y = line.getLayoutY();
		on(() -> {
			// Both events carry the control flag. The drag ends 40 right and 20 below the press,
			// so the icon should move by the same amount.
			mouse(line, MouseEvent.MOUSE_PRESSED, 100, 100, true);
			mouse(line, MouseEvent.MOUSE_DRAGGED, 140, 120, true);
			// The icon's new place must outlive Reset.
			button("Reset").fire();
		});
		EntityIcon moved = get(() -> icon("Q.Line"));
		assertEquals(x + 40, moved.getLayoutX());
		assertEquals(y + 20, moved.getLayoutY());
	}

	@Test
	void clickOnAnIconShowsItsAttributes() throws Exception
	{
		// After two steps, the arrival's start and end, the barista serves Customer 1.
		Stage attributes = openAttributes("R.Barista", 2);
		// Cells with null or empty text are left out, and the rest are sorted, so only the two
		// plain values are compared.
		assertEquals(List.of("busy: true", "served: 0"), get(() -> cells(list(attributes, "#simple")).stream().map(ListCell::getText).filter(t -> t != null && !t.isEmpty()).sorted().toList()));
		// The customer attribute holds an icon, so it is listed under entities.
		assertEquals("iC.Customer 1", get(() -> ((EntityIcon) list(attributes, "#entities").getItems().get(0).getValue()).getTitle()));
		assertTrue(get(() -> list(attributes, "#lists").getItems().isEmpty()));
		on(attributes::close);
	}

	@Test
	void clickOnAListAttributeShowsTheList() throws Exception
	{
		// After four steps Customer 2 waits in the line.
		Stage attributes = openAttributes("Q.Line", 4);
		// Clicking the customers cell opens a window listing that list's icons.
		assertEquals(List.of("iC.Customer 2"), listedIcons(() -> mouse(cell(list(attributes, "#lists"), "customers"), MouseEvent.MOUSE_CLICKED, 0, 0, false)));
		on(attributes::close);
	}

	@Test
	void attributeBreakpointPausesARun() throws Exception
	{
		Stage attributes = openAttributes("R.Barista", 0);
		// Clicking a plain value opens a dialog asking for a breakpoint value; 4 is entered.
		withWindow(() -> mouse(cell(list(attributes, "#simple"), "served"), MouseEvent.MOUSE_CLICKED, 0, 0, false), w -> w.getScene().getRoot() instanceof DialogPane, dialog -> {
			((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText("4");
			((Button) ((DialogPane) dialog.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
		});
		on(() -> {
			attributes.close();
			// Column 3 holds the breakpoint value. Committing an edit there changes it from 4 to
			// 5, as editing the cell would.
			TableColumn<Breakpoint, String> breakValue = (TableColumn<Breakpoint, String>) table().getColumns().get(3);
			Event.fireEvent(breakValue, new CellEditEvent<>(table(), new TablePosition<>(table(), 0, breakValue), TableColumn.editCommitEvent(), "5"));
			((CheckBox) node("usebreakpoints")).setSelected(true);
			// The 0.1 s delay lets the run proceed event by event, so it can pause at the
			// breakpoint.
			delay("0.1");
			playButton().fire();
		});
		// The play image returns once the run has paused.
		waitFor(() -> playImage().endsWith("play.png") ? true : null);
		Breakpoint breakpoint = get(() -> table().getItems().get(0));
		// The current value equals the breakpoint value 5. The run paused when served reached 5,
		// at clock 20.487.
		assertEquals(List.of("R.Barista", "served", "5", "5"), List.of(breakpoint.getIconName(), breakpoint.getAttribute(), breakpoint.getCurrentValue(), breakpoint.getBreakpointValue()));
		assertEquals("20.487", get(() -> text("clock")));
		on(() -> {
			table().getSelectionModel().select(0);
			button("Remove").fire();
		});
		assertTrue(get(() -> table().getItems().isEmpty()));
	}

	@Test
	void methodBreakpointPausesARun() throws Exception
	{
		// The method value reads false at the start, when the line is empty.
		assertEquals("false", get(() -> text("breakpointmethodvalue")));
		on(() -> {
			((CheckBox) node("usebreakpoints")).setSelected(true);
			// The delay is still 0.0 from reset, yet the run pauses before the end.
			playButton().fire();
		});
		List<String> state = state();
		// The pause comes when the line first holds three customers.
		assertTrue(state.contains("clock 65.781"));
		assertTrue(state.contains("Q.Line n: 3"));
		assertEquals("true", get(() -> text("breakpointmethodvalue")));
	}

	@Test
	void sblListsTheNotices() throws Exception
	{
		List<String> texts = get(() -> {
			for (int i = 0; i < 4; i++)
				button("Step").fire();
			return cells(node("sblview")).stream().map(ListCell::getText).toList();
		});
		// The Serving and Waiting lines carry a leading star, while the Arrival line further down
		// has none.
		assertTrue(texts.stream().anyMatch(t -> t.matches("\\*TimeStamp: \\d+\\.\\d{3}\n Activity/Action: example\\.Serving")), texts::toString);
		// The Waiting line shows the name that Waiting set.
		assertTrue(texts.contains("*TimeStamp: 12.701\n Activity/Action: example.Waiting (Customer 2)"), texts::toString);
		// A scheduled activity's line tells which of its two events the notice stands for.
		assertTrue(texts.stream().anyMatch(t -> t.matches("TimeStamp: \\d+\\.\\d{3}\n Activity/Action: example\\.Arrival   \\(starting event scheduled\\)")), texts::toString);
		assertTrue(texts.contains("TimeStamp: 120.000\n Stop Notification"), texts::toString);
		// Clicking Customer 2's notice lists the icons that KioskAnimation's getEntities gives for
		// it.
		assertEquals(List.of("iC.Customer 2"), listedIcons(() -> mouse(cells(node("sblview")).stream().filter(c -> c.getText().contains("Customer 2")).findFirst().get(), MouseEvent.MOUSE_CLICKED, 0, 0, false)));
	}

	@Test
	void cellsForgetTheirClickAndGraphicWhenReusedOrEmptied() throws Exception
	{
		ListCell<SBNotice> emptied = get(() -> {
			ListView<SBNotice> esbl = node("esblview");
			int last;
			// Laying out after each step keeps the cells in line with the items. The loop ends on
			// the step that shrinks the ESBL from 2 notices to 1.
			do
			{
				last = esbl.getItems().size();
				button("Step").fire();
				esbl.layout();
			}
			while (last != 2 || esbl.getItems().size() != 1);
			// The cell at index 1 has just lost its item.
			return esbl.lookupAll(".list-cell").stream().map(cell -> (ListCell<SBNotice>) cell).filter(cell -> cell.getIndex() == 1).findFirst().get();
		});
		assertTrue(emptied.isEmpty());
		assertNull(emptied.getOnMouseClicked());
		on(() -> {
			ListView<Entry<String, Object>> attributes = new ListView<>(FXCollections.observableArrayList(new SimpleEntry<>("served", 1), new SimpleEntry<>("customer", new ConsumerIcon("c")
			{
			})));
			// This cell is tested alone, outside any attributes window.
			ListCell<Entry<String, Object>> cell = new AttributeCellFactory(window, null).call(attributes);
			cell.updateListView(attributes);
			// Index 0 shows a plain value, whose cell gets a click handler.
			cell.updateIndex(0);
			cell.updateIndex(1);
			// Moving to the icon entry must drop that handler.
			assertNull(cell.getOnMouseClicked());
			cell.updateIndex(2);
			// Index 2 lies past both items, so the cell is empty and must drop the icon graphic.
			assertNull(cell.getGraphic());
		});
	}

	@Test
	void esblListsTheExtendedActivitiesNowScheduled() throws Exception
	{
		SBNotice waiting = get(() -> {
			for (int i = 0; i < 4; i++)
				button("Step").fire();
			List<SBNotice> esbl = ((ListView<SBNotice>) node("esblview")).getItems();
			assertEquals(1, esbl.size());
			// The same notice sits on both lists.
			assertTrue(sbl().getItems().contains(esbl.get(0)));
			return esbl.get(0);
		});
		// The name comes from the Waiting constructor.
		assertEquals("Customer 2", waiting.behaviourInstance.name);
		get(() -> {
			while (!((ListView<SBNotice>) node("esblview")).getItems().isEmpty())
				button("Step").fire();
			// The notice leaves the ESBL either when its terminating event runs or when it is
			// interrupted, and either way it is gone from the SBL too.
			assertFalse(sbl().getItems().contains(waiting));
			return text("clock");
		});
	}

	@Test
	void addAndRemoveIcon() throws Exception
	{
		// A second window on a fresh KioskAnimation keeps the launched window's diagram untouched.
		AnimationWindow other = get(() -> new AnimationWindow(new KioskAnimation()));
		EntityIcon icon = get(() -> new ResourceIcon("added")
		{
		});
		on(() -> other.addIcon(icon, 2, 1));
		assertTrue(icon.getParent() instanceof SimulationDiagram);
		// Diagram column 2 lands at layout x 255.
		assertEquals(255.0, icon.getLayoutX());
		assertTrue(get(() -> other.removeIcon(icon)));
		assertNull(icon.getParent());
		// A second removal finds nothing to remove.
		assertFalse(get(() -> other.removeIcon(icon)));
	}

	@Test
	void breakpointComparesDoublesAsNumbersAndOtherValuesAsText() throws Exception
	{
		EntityIcon icon = get(() -> new ResourceIcon("values")
		{
		});
		icon.addAttribute("double", () -> 2.0);
		icon.addAttribute("integer", () -> 3);
		// The Double 2.0 compares as a number, so "2" matches and "2.5" does not.
		assertTrue(new Breakpoint(icon, "double", "2").checkBreakpoint());
		assertFalse(new Breakpoint(icon, "double", "2.5").checkBreakpoint());
		// The Integer 3 compares as text, so "3" matches and "3.0" does not.
		assertTrue(new Breakpoint(icon, "integer", "3").checkBreakpoint());
		assertFalse(new Breakpoint(icon, "integer", "3.0").checkBreakpoint());
	}

	@Test
	void behaviourEntitiesMatchByNameOrClassName()
	{
		// A local class, matched through its class name "Lunch".
		class Lunch extends Behaviour
		{
		}
		BehaviourEntities entities = new BehaviourEntities()
		{
			@Override
			public List<EntityIcon> getEntities(Behaviour behaviour)
			{
				return List.of();
			}

			@Override
			public String[] getNames()
			{
				return new String[] { "Lunch", "break" };
			}
		};
		Behaviour named = new Behaviour()
		{
		};
		// Matched through its name field instead.
		named.name = "break";
		assertTrue(entities.isABehaviourEntity(named));
		assertTrue(entities.isABehaviourEntity(new Lunch()));
		// Neither its name nor its class appears in getNames.
		assertFalse(entities.isABehaviourEntity(new Behaviour()
		{
		}));
		assertFalse(entities.isABehaviourEntity(null));
		// The entities held in the static bEntities do not match Lunch.
		assertFalse(AnimatedSimulation.bEntities.isABehaviourEntity(new Lunch()));
	}

	@Test
	void arrayObjectToListBoxesPrimitiveArrays()
	{
		assertEquals(List.of(1, 2), DisplayAttributes.arrayObjectToList(new int[] { 1, 2 }));
		assertEquals(List.of('a'), DisplayAttributes.arrayObjectToList(new char[] { 'a' }));
		// Anything that is not an array gives null.
		assertNull(DisplayAttributes.arrayObjectToList("not an array"));
	}

	/** Steps to the given number of events, then opens the attributes window of an icon. */
	private static Stage openAttributes(String title, int steps) throws Exception
	{
		on(() -> {
			for (int i = 0; i < steps; i++)
				button("Step").fire();
			mouse(icon(title), MouseEvent.MOUSE_PRESSED, 0, 0, false);
		});
		// The attributes window is titled with the icon's title.
		return waitFor(() -> (Stage) Window.getWindows().stream().filter(w -> title.equals(((Stage) w).getTitle())).findFirst().orElse(null));
	}

	/** Does the action, which opens a window and waits for it, and hands that window to close. */
	private static void withWindow(Runnable action, Predicate<Window> opened, Consumer<Window> close) throws Exception
	{
		CompletableFuture<Void> done = new CompletableFuture<>();
		// Posted without waiting, since the action may not return until its window closes. The
		// window is found by polling, closed by a separate FX task, and only then is the action
		// awaited.
		Platform.runLater(() -> {
			action.run();
			done.complete(null);
		});
		Window window = waitFor(() -> Window.getWindows().stream().filter(opened).findFirst().orElse(null));
		on(() -> close.accept(window));
		done.get(10, TimeUnit.SECONDS);
	}

	/** Does the click, which opens a list window, and returns the titles of the icons it lists. */
	private static List<String> listedIcons(Runnable click) throws Exception
	{
		List<String> titles = new ArrayList<>();
		// The list window is recognised by its GridPane root.
		withWindow(click, w -> w.getScene().getRoot() instanceof GridPane, list -> {
			list.getScene().getRoot().lookupAll("*").stream().filter(EntityIcon.class::isInstance).forEach(icon -> titles.add(((EntityIcon) icon).getTitle()));
			((Stage) list).close();
		});
		return titles;
	}

	/** Does the action, which opens a dialog, answers it and returns its header. */
	private static String answerDialog(Runnable action, ButtonType answer) throws Exception
	{
		// One-element array, so the lambda can hand back the header.
		String[] header = new String[1];
		withWindow(action, w -> w.getScene().getRoot() instanceof DialogPane, dialog -> {
			DialogPane pane = (DialogPane) dialog.getScene().getRoot();
			header[0] = pane.getHeaderText();
			((Button) pane.lookupButton(answer)).fire();
		});
		return header[0];
	}

	private static List<String> state() throws Exception
	{
		return get(() -> {
			List<String> state = new ArrayList<>();
			state.add("clock " + text("clock"));
			for (String id : List.of("inputlistview", "parameterlistview", "outputlistview"))
				state.add(id + " " + ((ListView<?>) node(id)).getItems());
			for (SBNotice notice : sbl().getItems())
				state.add("sbl " + notice.timeStamp + " " + (notice.behaviourInstance == null ? "stop" : notice.behaviourInstance.getClass().getSimpleName()));
			state.add("esbl " + ((ListView<?>) node("esblview")).getItems().size());
			state.add("breakpoints " + table().getItems().size());
			for (EntityIcon icon : icons())
				state.add(icon.getTitle() + (icon instanceof GroupQueueIcon ? " n: " + n(icon) : ""));
			return state;
		});
	}

	private static List<EntityIcon> icons()
	{
		// The diagram is the scroll pane's content, and its icons are among its children.
		return ((Parent) ((ScrollPane) node("scrollpane")).getContent()).getChildrenUnmodifiable().stream().filter(EntityIcon.class::isInstance).map(EntityIcon.class::cast).toList();
	}

	private static EntityIcon icon(String title)
	{
		return icons().stream().filter(icon -> icon.getTitle().equals(title)).findFirst().get();
	}

	private static String n(EntityIcon icon)
	{
		// The count is the second Text in the third box of the text container.
		return ((Text) ((HBox) icon.getTextContainer().getChildren().get(2)).getChildren().get(1)).getText();
	}

	private static <T> List<ListCell<T>> cells(ListView<T> list)
	{
		// Layout first, so the cells reflect the current items. The list only builds cells for
		// visible rows, so only those are found.
		list.layout();
		// Empty cells are dropped and the rest are sorted by index, since lookupAll does not give
		// index order.
		return list.lookupAll(".list-cell").stream().map(cell -> (ListCell<T>) cell).filter(cell -> cell.getItem() != null).sorted(Comparator.comparingInt(ListCell::getIndex)).toList();
	}

	private static ListView<Entry<String, Object>> list(Stage attributes, String id)
	{
		return (ListView<Entry<String, Object>>) attributes.getScene().lookup(id);
	}

	private static ListCell<Entry<String, Object>> cell(ListView<Entry<String, Object>> list, String key)
	{
		return cells(list).stream().filter(cell -> cell.getItem().getKey().equals(key)).findFirst().get();
	}

	private static void mouse(Node node, EventType<MouseEvent> type, double x, double y, boolean control)
	{
		// One primary-button click, still since the press, with control down when asked; the
		// ctrl-drag test relies on that.
		Event.fireEvent(node, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, false, control, false, false, true, false, false, false, false, true, null));
	}

	private static <T extends Node> T node(String id)
	{
		return (T) window.getScene().lookup("#" + id);
	}

	private static String text(String id)
	{
		return ((Text) node(id)).getText();
	}

	private static ListView<SBNotice> sbl()
	{
		return node("sblview");
	}

	private static TableView<Breakpoint> table()
	{
		return node("breakpointtable");
	}

	private static void delay(String seconds)
	{
		((ChoiceBox<String>) node("delay")).setValue(seconds);
	}

	private static Button playButton()
	{
		// The id belongs to the ImageView inside the button, so its parent is the button.
		return (Button) node("playPauseButton").getParent();
	}

	private static String playImage()
	{
		return ((ImageView) node("playPauseButton")).getImage().getUrl();
	}

	private static Button button(String text)
	{
		// Buttons are found by their text.
		return window.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast).filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static void on(Runnable action) throws Exception
	{
		get(() -> {
			action.run();
			return null;
		});
	}

	private static <T> T get(Callable<T> action) throws Exception
	{
		CompletableFuture<T> result = new CompletableFuture<>();
		// Exceptions and failed assertions on the FX thread are passed to the future, so they fail
		// the test instead of only being lost there.
		Platform.runLater(() -> {
			try
			{
				result.complete(action.call());
			}
			catch (Throwable e)
			{
				result.completeExceptionally(e);
			}
		});
		// Waits at most 10 s.
		return result.get(10, TimeUnit.SECONDS);
	}

	private static <T> T waitFor(Callable<T> found) throws Exception
	{
		// About 10 s in all: 100 tries, 100 ms apart.
		for (int i = 0; i < 100; i++)
		{
			try
			{
				T value = get(found);
				if (value != null)
					return value;
			}
			catch (IllegalStateException e)
			{
				// the toolkit has not started yet
			}
			Thread.sleep(100);
		}
		// No value turned up in all the tries.
		throw new AssertionError("timed out");
	}
}
