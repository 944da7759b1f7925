/*
 * Unit tests for the activity-object simulation engine. They drive a small model, Shop, whose
 * behaviours write timestamped lines to a shared log. The tests check the order of events, the
 * clock, the SBL and ESBL contents and the ways a run stops. A counter of pending requests links
 * the Opening activity to the conditional start of Task activities.
 */
package simulationModelling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import org.junit.jupiter.api.Test;

/**
 * The engine's rules, through a model that logs its events.
 */
class AOSimulationModelTest
{
	/**
	 * Behaviours are inner classes, so their events write to this model's log and read its clock.
	 */
	private static class Shop extends AOSimulationModel
	{
		final List<String> log = new ArrayList<>();
		/**
		 * Each Opening start raises this, and testPreconditions turns each unit into one two-unit
		 * Task.
		 */
		int requests;
		boolean interrupt;

		Shop()
		{
			initAOSimulationModel(0.0);
		}

		Shop(double endTime)
		{
			initAOSimulationModel(0.0, endTime);
		}

		@Override
		protected void testPreconditions()
		{
			// Only one Task starts per call, even if several requests are pending.
			if (requests > 0)
			{
				requests--;
				startActivity(new Task("requested", 2.0));
			}
		}

		class Task extends Activity
		{
			private final double duration;

			Task(String name, double duration)
			{
				this.name = name;
				this.duration = duration;
			}

			@Override
			protected void startingEvent()
			{
				log.add("start " + name + " " + getClock());
			}

			@Override
			protected double duration()
			{
				return duration;
			}

			@Override
			protected void terminatingEvent()
			{
				log.add("end " + name + " " + getClock());
			}
		}

		class Opening extends ScheduledActivity
		{
			private final ArrayDeque<Double> times;

			Opening(Double... times)
			{
				this.times = new ArrayDeque<>(Arrays.asList(times));
			}

			@Override
			protected double timeSequence()
			{
				// Returning -1.0 ends the sequence: for Opening(1.0, 4.0) the polls give 1.0, then
				// 4.0, then -1.0, and no further start is scheduled.
				return times.isEmpty() ? -1.0 : times.poll();
			}

			@Override
			protected void startingEvent()
			{
				requests++;
			}

			@Override
			protected double duration()
			{
				return 2.0;
			}

			@Override
			protected void terminatingEvent()
			{
				log.add("closed " + getClock());
			}
		}

		class Call extends ExtendedActivity
		{
			@Override
			protected void startingEvent()
			{
			}

			@Override
			protected double duration()
			{
				return 5.0;
			}

			@Override
			protected void terminatingEvent()
			{
				log.add("call ended " + getClock());
			}

			@Override
			protected boolean interruptionPreCond()
			{
				// Tests set this flag to make the engine remove the Call before its terminating
				// event runs.
				return interrupt;
			}

			@Override
			protected void interruptionEvent()
			{
				log.add("call interrupted " + getClock());
			}
		}
	}

	@Test
	void eventsRunInTimeOrderAndMoveTheClock()
	{
		Shop shop = new Shop();
		shop.startActivity(shop.new Task("c", 3.0));
		shop.startActivity(shop.new Task("a", 1.0));
		shop.startActivity(shop.new Task("b", 2.0));
		// The SBL orders notices by time stamp, so a (ending at 1.0) comes first even though it
		// was started second.
		assertEquals("a", shop.getCopySBL().peek().behaviourInstance.name);
		assertFalse(shop.runSimulationEvent());
		assertEquals(1.0, shop.getClock());
		shop.runSimulation();
		assertEquals(List.of("start c 0.0", "start a 0.0", "start b 0.0", "end a 1.0", "end b 2.0", "end c 3.0"), shop.log);
		// The return value is true when the run has stopped, as it does here with nothing left in
		// the SBL.
		assertTrue(shop.runSimulationEvent(), "an empty SBL stops the run");
		assertEquals(3.0, shop.getClock());
	}

	@Test
	void stopNotificationEndsTheRun()
	{
		Shop shop = new Shop(5.0);
		shop.scheduleActivity(shop.new Opening(1.0, 4.0, 8.0));
		// The end time 5.0 places one stop notice in the SBL.
		assertEquals(1, shop.getStopNoticeCount());
		shop.runSimulation();
		assertEquals(5.0, shop.getClock());
		assertEquals(0, shop.getStopNoticeCount());
		// Starts at 1.0 and 4.0 each create a request; the Task started at 4.0 would end at 6.0,
		// but the stop at 5.0 comes first, and the start planned for 8.0 never happens.
		assertEquals(List.of("start requested 1.0", "closed 3.0", "end requested 3.0", "start requested 4.0"), shop.log);
	}

	@Test
	void scheduledActivityStartsTerminatesAndStartsAgain()
	{
		Shop shop = new Shop();
		Shop.Opening opening = shop.new Opening(1.0, 4.0);
		shop.scheduleActivity(opening);
		double[] times = { 1.0, 3.0, 4.0 };
		for (double time : times)
		{
			SBNotice next = shop.getCopySBL().stream().filter(notice -> notice.behaviourInstance == opening).findFirst().get();
			assertEquals(time, next.timeStamp);
			// eventSched names the next notice's kind: a start at 1.0, the end at 3.0 (1.0 + 2.0),
			// then a start at 4.0.
			assertEquals(time == 3.0 ? ScheduledActivity.EventScheduled.TERMINATING_EVENT : ScheduledActivity.EventScheduled.STARTING_EVENT, opening.eventSched);
			shop.runSimulationUntilNotice(next);
		}
		assertEquals(ScheduledActivity.EventScheduled.TERMINATING_EVENT, opening.eventSched);
		shop.runSimulation();
		// The last termination is at 4.0 + 2.0 = 6.0.
		assertEquals(6.0, shop.getClock());
		assertTrue(shop.getCopySBL().isEmpty(), "no start once the sequence has ended");
	}

	@Test
	void conditionStartsAnActivityAfterAnEvent()
	{
		Shop shop = new Shop();
		shop.scheduleActivity(shop.new Opening(1.0));
		shop.runSimulationEvent();
		assertEquals(List.of("start requested 1.0"), shop.log);
		PriorityQueue<SBNotice> sbl = shop.getCopySBL();
		// The two notices are the Opening's termination and the requested Task's end, both at 3.0.
		assertEquals(2, sbl.size());
		assertTrue(sbl.stream().anyMatch(notice -> "requested".equals(notice.behaviourInstance.name) && notice.timeStamp == 3.0));
	}

	@Test
	void runUntilNotice()
	{
		Shop shop = new Shop(10.0);
		shop.startActivity(shop.new Task("a", 1.0));
		shop.startActivity(shop.new Task("b", 2.0));
		shop.startActivity(shop.new Task("c", 3.0));
		shop.startActivity(shop.new Task("late", 20.0));
		shop.startActivity(shop.new Call());
		// Sorted, the list is a 1.0, b 2.0, c 3.0, Call 5.0, stop 10.0, late 20.0.
		List<SBNotice> sbl = new ArrayList<>(shop.getCopySBL());
		sbl.sort(null);
		assertTrue(shop.runSimulationUntilNotice(sbl.get(1)));
		assertEquals(2.0, shop.getClock());

		shop.interrupt = true;
		// With the flag set, the Call's notice leaves the SBL without running, so false is
		// returned.
		assertFalse(shop.runSimulationUntilNotice(sbl.get(3)), "interrupted: it left the SBL without running");
		assertFalse(shop.runSimulationUntilNotice(sbl.get(5)), "the stop notification comes first");
		assertEquals(10.0, shop.getClock());
	}

	@Test
	void implicitStopCondition()
	{
		Shop stopsAtTwo = new Shop()
		{
			@Override
			public boolean implicitStopCondition()
			{
				return getClock() >= 2.0;
			}
		};
		stopsAtTwo.scheduleActivity(stopsAtTwo.new Opening(1.0, 4.0));
		stopsAtTwo.runSimulation();
		// The stop check fails at 1.0 and holds after the events at 3.0.
		assertEquals(3.0, stopsAtTwo.getClock());
		assertTrue(stopsAtTwo.containsImplicitStopCondition());
		assertFalse(new Shop().containsImplicitStopCondition());
	}

	@Test
	void extendedActivitiesLeaveTheEsblWhenTheyRunOrAreInterrupted()
	{
		Shop shop = new Shop();
		Shop.Call first = shop.new Call();
		shop.startActivity(first);
		shop.startActivity(shop.new Task("a", 1.0));
		// Only the Call, an extended activity, goes into the ESBL.
		assertSame(first, shop.getCopyESBL().get(0).behaviourInstance);
		assertEquals(1, shop.getCopyESBL().size());
		shop.runSimulation();
		assertEquals(List.of("start a 0.0", "end a 1.0", "call ended 5.0"), shop.log);
		assertTrue(shop.getCopyESBL().isEmpty());

		shop.startActivity(shop.new Call());
		shop.startActivity(shop.new Task("b", 1.0));
		shop.interrupt = true;
		// The Call started at 5.0 would end at 10.0, but after b ends at 6.0 the interruption
		// check removes it.
		shop.runSimulationEvent();
		assertEquals("call interrupted 6.0", shop.log.get(shop.log.size() - 1));
		assertTrue(shop.getCopyESBL().isEmpty());
		assertTrue(shop.getCopySBL().isEmpty(), "its terminating event no longer runs");
	}
}
