/*
 * Tests that MSProjectReader turns plan files into an ActivityGraph with the task hierarchy under
 * the virtual root, each task's dates, and the dependencies between tasks. Plans come from
 * TestPlans, either a shared fixture or small files written by a test, and are read back through
 * readFile. The private helpers pick children by index and flatten the graph's edges into readable
 * strings, so a whole list of relations can be compared in one assertion. The schema test reads
 * one file with each reader constant and compares the four date fields it yields.
 */
package at.ac.tuwien.cs.timeview.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.ac.tuwien.cs.timeview.TestPlans;
import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timeview.model.ActivityGraph;
import at.ac.tuwien.cs.timeview.model.ActivityRelation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class MSProjectReaderTest {

	/**
	 * Gives midnight of the given day in the default time zone; clear() zeroes the time fields and
	 * milliseconds left over from getInstance, which is what lets assertEquals match the dates the
	 * reader produces for a bare day.
	 */
	private static Date april(int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.APRIL, day);
		return c.getTime();
	}

	/**
	 * The cast is needed because getChild is declared with a wider return type than Activity.
	 */
	private static Activity child(Activity parent, int index) {
		return (Activity) parent.getChild(index);
	}

	/** The relations other than parent-child, as "type: source -> target". */
	private static List<String> relations(ActivityGraph graph) {
		List<String> result = new ArrayList<String>();
		// The list keeps the iteration order of edges(), so comparing its toString also checks the
		// order in which the relations were created.
		for (Iterator<?> it = graph.edges(); it.hasNext();) {
			ActivityRelation r = (ActivityRelation) it.next();
			// Parent-child edges link each task to its parent, top tasks included to the virtual
			// root; skipping them leaves only dependencies such as End-Start and Start-Start.
			if (!r.isParentChildRelation()) {
				result.add(r.getType() + ": " + r.getSourceActivity().getName() + " -> " + r.getTargetActivity().getName());
			}
		}
		return result;
	}

	@Test
	public void planKeepsItsHierarchyDatesAndRelations() throws Exception {
		// The fixture has a single top task, so it sits directly under the virtual root with no
		// extra parent named after the file.
		ActivityGraph graph = new MSProjectReader().readFile(TestPlans.PLAN);
		Activity move = child(graph.getVirtualRoot(), 0);
		assertEquals(1, graph.getVirtualRoot().getChildCount());
		assertEquals("Office Move", move.getName());
		assertEquals(5, move.getChildCount());
		// Index 3 is the fourth child of the move task.
		Activity setup = child(move, 3);
		assertEquals("Network", child(setup, 0).getName());
		assertEquals("[End-Start: Planning -> Packing, End-Start: Packing -> Transport, "
				+ "Start-Start: Transport -> Setup, End-Start: Setup -> Moved in]", relations(graph).toString());
		Activity planning = child(move, 0);
		assertEquals("Planning", planning.getName());
		// Only the day of month is compared, so the time of day the reader sets does not matter.
		Calendar c = Calendar.getInstance();
		c.setTime(planning.getLatestStart());
		assertEquals(3, c.get(Calendar.DAY_OF_MONTH));
		c.setTime(planning.getEarliestEnd());
		assertEquals(6, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void severalTopTasksGetAParentNamedAfterTheFile() throws Exception {
		// Each row has a name, a value, a start, an end and a trailing predecessor column; B names
		// row 1, which becomes the End-Start link from A, while C's 1FF link is dropped.
		File file = TestPlans.write("two.mpx", "A,1,01/04/2026,05/04/2026,,,", "B,1,05/04/2026,09/04/2026,,,1",
				"C,1,02/04/2026,07/04/2026,,,1FF");
		ActivityGraph graph = new MSProjectReader().readFile(file);
		Activity two = child(graph.getVirtualRoot(), 0);
		assertEquals("two", two.getName());
		assertEquals(3, two.getChildCount());
		// The parent made from the file name spans its children, from A's start on day 1 to B's
		// end on day 9; C's days 2 to 7 lie inside.
		assertEquals(april(1), two.getRealStart());
		assertEquals(april(9), two.getRealEnd());
		// finish-finish is not shown
		assertEquals("[End-Start: A -> B]", relations(graph).toString());
	}

	@Test
	public void schemasReadTheirOwnFields() throws Exception {
		// The header row lists field codes and the one task row holds ten dates on ten different
		// days, so the day each schema returns shows which column it read.
		File file = TestPlans.writeRaw("schemas.mpx", "61,1,3,50,51,60,61,62,63,52,53,54,55",
				"A,1,01/04/2026,10/04/2026,02/04/2026,09/04/2026,03/04/2026,08/04/2026,"
						+ "04/04/2026,07/04/2026,05/04/2026,06/04/2026");
		// In the PERT row the earliest end, day 7, comes after the latest end, day 6, so the
		// reader takes the columns as given without checking their order.
		int[][] expected = { // earliest start, latest start, earliest end, latest end
				{ 1, 2, 9, 10 }, { 4, 5, 7, 6 }, { 2, 3, 8, 9 } };
		int[] schemas = { MSProjectReader.DEFAULT_SCHEMA, MSProjectReader.PERT_SCHEMA, MSProjectReader.PLANNINGLINE_SCHEMA };
		for (int i = 0; i < schemas.length; i++) {
			Activity a = child(new MSProjectReader(schemas[i]).readFile(file).getVirtualRoot(), 0);
			assertEquals(april(expected[i][0]), a.getEarliestStart());
			assertEquals(april(expected[i][1]), a.getLatestStart());
			assertEquals(april(expected[i][2]), a.getEarliestEnd());
			assertEquals(april(expected[i][3]), a.getLatestEnd());
		}
	}

	@Test
	public void onlyPlanFilesCanBeRead() {
		// None of these files is created by the test, so the answer comes from the extension of
		// the name.
		assertTrue(MSProjectReader.canRead(new File("plan.mpx")));
		assertTrue(MSProjectReader.canRead(new File("plan.mpp")));
		assertFalse(MSProjectReader.canRead(new File("plan.txt")));
	}
}
