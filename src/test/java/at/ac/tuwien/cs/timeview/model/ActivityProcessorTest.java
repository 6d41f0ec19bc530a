package at.ac.tuwien.cs.timeview.model;

import static at.ac.tuwien.cs.timeview.model.ActivityGraphTest.d;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ActivityProcessorTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final ActivityGraph graph = new ActivityGraph();
	/**
	 * The root spans days 0 to 100, so every activity below lies inside it.
	 */
	private final Activity root = graph.addActivity(null, "Plan", d(0), null, null, d(100));
	/**
	 * With false, nothing is randomized and results are exact.
	 */
	private final ActivityProcessor processor = new ActivityProcessor(graph, false);

	/** An activity with the given days (-1 for none) and durations in days (0 for none). */
	private Activity activity(int... v) {
		// Days go through d(), so -1 gives no date. A duration of 0 days is stored as 0.
		Activity a = graph.addActivity(root, "A", d(v[0]), d(v[1]), d(v[2]), d(v[3]));
		a.setMinimumDuration(v[4] * DAY);
		a.setMaximumDuration(v[5] * DAY);
		return a;
	}

	@Test
	public void inconsistentOrIncompleteActivitiesAreRejected() {
		int[][] rejected = {
				// earliest start, latest start, earliest end, latest end, minimum, maximum
				{ 5, -1, -1, 3, 0, 0 }, // earliest start after latest end
				{ 5, 3, -1, 9, 0, 0 }, // earliest start after latest start
				{ 0, -1, 9, 5, 0, 0 }, // earliest end after latest end
				{ 0, 5, -1, 3, 0, 0 }, // latest start after latest end
				{ 0, 5, -1, 6, 2, 0 }, // minimum longer than latest start to latest end
				{ 0, 1, -1, 9, 0, 2 }, // maximum shorter than latest start to latest end
				{ 5, -1, 3, -1, 0, 0 }, // earliest end before earliest start
				{ 0, -1, 2, -1, 3, 0 }, // minimum longer than earliest start to earliest end
				{ 0, -1, 5, -1, 0, 2 }, // maximum shorter than earliest start to earliest end
				{ 0, -1, -1, 9, 5, 4 }, // minimum longer than maximum
				{ -1, -1, 3, 9, 0, 0 }, // no start
				{ 0, 2, -1, -1, 0, 0 }, // no end
				{ -1, 2, 5, -1, 0, 0 }, // neither earliest start nor latest end
		};
		for (int[] values : rejected) {
			// The message shows the row that was not rejected.
			assertFalse(Arrays.toString(values), processor.process(activity(values)));
		}
		assertTrue(processor.process(activity(0, 2, 5, 9, 0, 0)));
	}

	@Test
	public void durationsAndBarStartsAreDerived() {
		Activity a = activity(0, 2, 5, 9, 0, 0);
		processor.process(a);
		// Minimum 3 days is latest start 2 to earliest end 5. Maximum 9 is earliest start 0 to
		// latest end 9. The minimum bar is centred in 0 to 9: 4.5 - 1.5 = 3.
		assertEquals(3 * DAY, a.getMinimumDuration());
		assertEquals(9 * DAY, a.getMaximumDuration());
		assertEquals(d(0), a.getMaxStart());
		assertEquals(d(3), a.getMinStart());
		// latest start after earliest end: the shorter of the two windows
		Activity overlapping = activity(0, 5, 3, 9, 0, 0);
		processor.process(overlapping);
		assertEquals(3 * DAY, overlapping.getMinimumDuration());
		// the bars are centred: maximum in the whole span, minimum in the maximum
		Activity given = activity(0, -1, -1, 10, 4, 6);
		processor.process(given);
		assertEquals(d(2), given.getMaxStart());
		assertEquals(d(3), given.getMinStart());
		Activity noMaximum = activity(0, 2, 5, -1, 0, 0);
		processor.process(noMaximum);
		// Without a latest end, the minimum bar starts at the latest start, day 2.
		assertEquals(d(2), noMaximum.getMinStart());
	}

	@Test
	public void missingDatesAreDerivedFromTheDurations() {
		// Expected: 2 + 3 = 5, 5 - 3 = 2, 9 - 9 = 0, and 0 + 9 = 9.
		Activity earliestEnd = activity(0, 2, -1, 9, 3, 0);
		Activity latestStart = activity(0, -1, 5, 9, 3, 0);
		Activity earliestStart = activity(-1, 3, 6, 9, 0, 9);
		Activity latestEnd = activity(0, 2, 5, -1, 0, 9);
		processor.process(0);
		assertEquals(d(5), earliestEnd.getEarliestEnd());
		assertEquals(d(2), latestStart.getLatestStart());
		assertEquals(d(0), earliestStart.getEarliestStart());
		assertEquals(d(9), latestEnd.getLatestEnd());
	}

	@Test
	public void randomizingKeepsAllValuesOfTheRoot() {
		Activity top = graph.getVirtualRoot();
		ActivityProcessor randomizer = new ActivityProcessor(graph, true);
		// Randomized values differ on each run, so the checks repeat.
		for (int i = 0; i < 50; i++) {
			assertTrue(randomizer.process(top));
			assertTrue(top.hasEarliestStart() && top.hasLatestStart() && top.hasEarliestEnd() && top.hasLatestEnd());
			assertTrue(top.getMinimumDuration() > 0 && top.getMaximumDuration() >= top.getMinimumDuration());
		}
	}
}
