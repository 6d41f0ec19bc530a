/*
 * Tests how ActivityGraph builds an activity tree: activities added without a parent hang under
 * one virtual root whose name and dates come from them, relations are directed edges from source
 * to target, and an activity's real start and end fall back between its earliest and latest
 * values. Each test gets a fresh graph from the field initializer.
 */
package at.ac.tuwien.cs.timeview.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Iterator;

import org.junit.Test;

public class ActivityGraphTest {

	static Date d(int day) {
		// Offsets a fixed base time by whole days and maps any negative day to null so tests can
		// pass "no date"; the long literal makes the product long, so large days cannot overflow
		// int.
		return day < 0 ? null : new Date(1000000000000L + day * 24L * 60 * 60 * 1000);
	}

	private final ActivityGraph graph = new ActivityGraph();

	@Test
	public void parentlessActivitiesShareAVirtualRootCoveringThemAll() {
		Activity a = graph.addActivity(null, "A", d(10), null, null, d(20));
		graph.addActivity(null, "B", d(5), d(6), null, d(15));
		graph.addActivity(null, "C", d(12), null, null, d(30));
		// A1 starts earlier and ends later than every top activity, yet the root still spans 5 to
		// 30 from B's start and C's end, so only parentless activities feed the root.
		graph.addActivity(a, "A1", d(1), null, null, d(40));
		Activity root = graph.getVirtualRoot();
		// The graph name joins the top-level names in the order they were added.
		assertEquals("A, B, C", graph.getName());
		assertEquals(d(5), root.getRealStart());
		assertEquals(d(30), root.getRealEnd());
		assertEquals(3, root.getChildCount());
		assertSame(a, root.getChild(0));
		assertEquals("A1", a.getChild(0).getString(Activity.NAME));
		assertEquals(root, graph.getSpanningTree().getRoot());
		// A null name is stored as the placeholder text.
		assertEquals("<no name>", graph.addActivity(a, null, d(1), null, null, d(2)).getName());
	}

	@Test
	public void parentlessActivitiesWithoutAStartOrEndAreAddedAndTheRootTakesTheOthersDates() {
		// A's real start would fall back to its latest start 2, yet the root starts at 5, the only
		// earliest start given; B has no end, so A's 20 sets the root's end.
		graph.addActivity(null, "A", null, d(2), null, d(20));
		graph.addActivity(null, "B", d(5), null, null, null);
		Activity root = graph.getVirtualRoot();
		assertEquals(2, root.getChildCount());
		assertEquals(d(5), root.getRealStart());
		assertEquals(d(20), root.getRealEnd());
	}

	@Test
	public void relationsRunFromTheActivityToTheRelatedOne() {
		Activity a = graph.addActivity(null, "A", d(0), null, null, d(2));
		Activity b = graph.addActivity(null, "B", d(2), null, null, d(4));
		ActivityRelation r = graph.addRelation(ActivityRelation.END_START_TYPE, a, b);
		assertTrue(r.isEndStartRelation());
		assertFalse(r.isStartStartRelation() || r.isParentChildRelation());
		assertSame(a, r.getSourceActivity());
		assertSame(b, r.getTargetActivity());
		// Adding A without a parent also created a parent-child edge from the virtual root to it.
		assertTrue(((ActivityRelation) graph.getEdge(graph.getVirtualRoot(), a)).isParentChildRelation());
		Iterator<?> found = graph.findActivities("B");
		// findActivities yields prefuse tuples rather than the Activity objects, so they are
		// matched by table row.
		assertEquals(b.getRow(), ((prefuse.data.Tuple) found.next()).getRow());
		assertFalse(found.hasNext());
	}

	@Test
	public void realDatesFallBackToTheOtherStartOrEnd() {
		Activity root = graph.addActivity(null, "Root", d(0), null, null, d(10));
		Activity a = graph.addActivity(root, "A", null, d(3), d(5), null);
		// With only a latest start and an earliest end, those serve as the real start and end;
		// once an earliest start and latest end are set, they take over.
		assertEquals(d(3), a.getRealStart());
		assertEquals(d(5), a.getRealEnd());
		a.setEarliestStart(d(1));
		a.setLatestEnd(d(9));
		assertEquals(d(1), a.getRealStart());
		assertEquals(d(9), a.getRealEnd());
		assertFalse(a.isMilestone());
		// Setting the latest end to the earliest start makes the real start and end equal, which
		// is what makes it a milestone.
		a.setLatestEnd(d(1));
		assertTrue(a.isMilestone());
	}
}
