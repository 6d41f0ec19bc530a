/*
 * Starts the whole TimeViewer program once for the class and, before each test, reopens
 * examples/plan.mpx with the fisheye off, then drives it through named actions, View menu items,
 * the fisheye slider, the range slider model and synthetic mouse events sent on the Swing event
 * thread. Because layout settles after each change, checks go through waitFor, which polls them on
 * the event thread while holding the visualization's lock. laidOut is the usual signal that a
 * change has settled: every node sits at the detail scale's pixels for its real start and end. The
 * helpers look nodes, edges and components up by name or class on every call.
 */
package at.ac.tuwien.cs.timeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.ac.tuwien.cs.timeview.actions.Actions;
import at.ac.tuwien.cs.timeview.io.MSProjectReader;
import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timeview.model.ActivityGraph;
import at.ac.tuwien.cs.timeview.ui.ActivityDisplay;
import at.ac.tuwien.cs.timeview.ui.ActivityEdge;
import at.ac.tuwien.cs.timeview.ui.ActivityNode;
import at.ac.tuwien.cs.timeview.ui.ActivityVisualization;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.FisheyeTimeScale;
import at.ac.tuwien.cs.timevis.ui.FisheyeSlider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import prefuse.Visualization;
import prefuse.data.search.SearchTupleSet;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/** Runs the TimeViewer program and checks what each of its jobs produces. */
public class TimeViewerTest {

	/**
	 * One day in milliseconds, used for expected durations such as Party's 4 * DAY from March 30
	 * to April 3.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * The user's own last-open-file preference, read before startProgram overwrites it and written
	 * back once the test plan has been reopened.
	 */
	private static String lastOpenFile;

	/**
	 * Recorded in startProgram before the frame is resized; collapsed means the divider sits at
	 * the split pane's height less the divider size.
	 */
	private static boolean overviewCollapsedAtStart;

	/** The plan opened last is opened again at start. */
	@BeforeClass
	public static void startProgram() throws Exception {
		// Pointing the preference at the test plan makes main reopen it, which the title check
		// below confirms before the old value is restored.
		lastOpenFile = new Prefs().getLastOpenFile();
		new Prefs().setLastOpenFile(TestPlans.PLAN.getAbsolutePath());
		// The frame is polled for rather than assumed to exist once main returns.
		TimeViewer.main(new String[0]);
		waitFor("the frame", () -> TimeViewer.getInstance() != null && frame() != null);
		edt(() -> {
			JSplitPane main = (JSplitPane) frame().getOverView().getParent();
			overviewCollapsedAtStart = main.getDividerLocation() == main.getHeight() - main.getDividerSize();
			// A fixed 1000 by 700 frame keeps the pixel positions used by the tests, such as x 800
			// or y + 200, inside the display; the next wait confirms the detail scale has taken a
			// width above 500.
			frame().setSize(1000, 700);
			frame().validate();
		});
		waitFor("the frame shown", () -> frame().isShowing() && display().getTimeScale().getDisplayWidth() > 500);
		waitFor("the last plan reopened", () -> "TimeViewer - Office Move".equals(frame().getTitle()));
		new Prefs().setLastOpenFile(lastOpenFile);
	}

	@AfterClass
	public static void closeProgram() throws Exception {
		edt(() -> frame().dispose());
	}

	/** Every test starts from examples/plan.mpx, freshly opened, at the full range without fisheye. */
	@Before
	public void openPlan() throws Exception {
		// The slider goes to 0 before opening so every test starts without fisheye. In openFile
		// the second flag randomizes and the third inserts into the current model, as the
		// randomizer and insert tests use them.
		edt(() -> {
			slider().setValue(0);
			TimeViewer.getInstance().openFile(TestPlans.PLAN, false, false);
		});
		waitFor("the plan laid out", TimeViewerTest::laidOut);
	}

	@Test
	public void openShowsThePlan() throws Exception {
		ActivityGraph model = frame().getModel();
		assertEquals("TimeViewer - Office Move", frame().getTitle());
		assertEquals(8, model.getNodeCount());
		// End-start relations are drawn black and start-start relations orange.
		assertTrue(edge("Planning", "Packing").getRelation().isEndStartRelation());
		assertEquals(ColorLib.color(Color.BLACK), edge("Planning", "Packing").getStrokeColor());
		assertTrue(edge("Transport", "Setup").getRelation().isStartStartRelation());
		assertEquals(ColorLib.color(Color.ORANGE), edge("Transport", "Setup").getStrokeColor());

		TreeModel tree = frame().getTree().getModel();
		// The tree's root is the model's virtual root; its first child is the top activity, with
		// five children.
		assertSame(model.getVirtualRoot(), tree.getRoot());
		Activity top = (Activity) tree.getChild(tree.getRoot(), 0);
		assertEquals("Office Move", top.getName());
		assertEquals(5, tree.getChildCount(top));

		// laidOut() has put every node at its scale's pixels; here the scale against the plan
		AdvancedTimeScale scale = display().getTimeScale();
		// At open the detail scale spans exactly the plan, March 2 to March 27.
		assertEquals(day(2), scale.getStartDate());
		assertEquals(day(27), scale.getEndDate());
		// Moved in ends the plan, so it lies on the display's last pixel, width - 1.
		assertEquals(display().getWidth() - 1, (int) node("Moved in").getX());
		assertEquals(scale.getPixelForDate(day(9)), (int) node("Packing").getX());
		assertTrue(node("Office Move").isVisible());
		// Planning is hidden because Office Move starts collapsed, as the clicking test shows.
		assertFalse(node("Planning").isVisible());
	}

	@Test
	public void openWithRandomizerFillsInValuesWithinEachSpan() throws Exception {
		// The plan read without the randomizer is the reference: its activity 1 has no earliest
		// end, so the randomized copy must fill one in.
		ActivityGraph plain = new MSProjectReader().readFile(TestPlans.PLAN);
		assertFalse(plain.getActivity(1).hasEarliestEnd());
		edt(() -> TimeViewer.getInstance().openFile(TestPlans.PLAN, true, false));
		ActivityGraph model = frame().getModel();
		assertEquals(plain.getNodeCount(), model.getNodeCount());
		for (int row = 0; row < model.getNodeCount(); row++) {
			Activity a = model.getActivity(row);
			long start = plain.getActivity(row).getEarliestStart().getTime();
			long end = plain.getActivity(row).getLatestEnd().getTime();
			String name = a.getName();
			assertTrue(name, a.hasEarliestEnd());
			for (Date d : new Date[] { a.getEarliestStart(), a.getLatestStart(), a.getEarliestEnd(), a.getLatestEnd() }) {
				// A time of 0 is DateUtil.NULL_DATE, the value for a missing date; any other date
				// must lie within the reference activity's earliest start and latest end.
				assertTrue(name, d.getTime() == 0 || d.getTime() >= start && d.getTime() <= end);
			}
			long min = a.getMinimumDuration();
			long max = a.getMaximumDuration();
			// A non-positive duration counts as absent; otherwise the start paired with it plus
			// the duration must fit inside the reference span.
			assertTrue(name, min <= 0 || a.getMinStart().getTime() >= start && a.getMinStart().getTime() + min <= end);
			assertTrue(name, max <= 0 || a.getMaxStart().getTime() >= start && a.getMaxStart().getTime() + max <= end);
			assertTrue(name, min <= 0 || max <= 0 || min <= max);
		}
		// Waiting here lets the random plan finish laying out before the test ends.
		waitFor("the random plan laid out", TimeViewerTest::laidOut);
	}

	@Test
	public void insertAddsASecondPlanUnderTheSameRoot() throws Exception {
		// Party runs from March 30 to April 3, day(30) to day(34); Invite is its child at outline
		// level 2.
		File party = TestPlans.write("party.mpx", "Party,1,30/03/2026,03/04/2026,31/03/2026,02/04/2026,",
				"Invite,2,30/03/2026,01/04/2026,,,");
		ActivityGraph model = frame().getModel();
		edt(() -> TimeViewer.getInstance().openFile(party, false, true));
		// Inserting keeps the same model object and adds two nodes to the plan's eight.
		assertSame(model, frame().getModel());
		assertEquals(10, model.getNodeCount());
		assertEquals("TimeViewer - Office Move, Party", frame().getTitle());
		TreeModel tree = frame().getTree().getModel();
		assertEquals(2, tree.getChildCount(tree.getRoot()));
		Activity party1 = (Activity) tree.getChild(tree.getRoot(), 1);
		assertEquals("Party", party1.getName());
		// 4 * DAY is Party's finish less its start, so inserted activities get their durations
		// derived too.
		assertEquals(4 * DAY, party1.getMaximumDuration()); // processed as well
		// The detail range grows to end at day(34), Party's finish.
		waitFor("the inserted plan laid out", () -> laidOut() && node("Party").isVisible()
				&& display().getTimeScale().getEndDate() == day(34));
	}

	@Test
	public void zoomPanViewAllAndTheRangeSliderMoveTheDetailRange() throws Exception {
		AdvancedTimeScale detail = display().getTimeScale();
		long length = day(27) - day(2);
		act("zoomIn");
		// Zoom in keeps the centre and trims length / 20 from each side, leaving 90% of the 25
		// days.
		assertRange(day(2) + length / 20, day(27) - length / 20);
		waitFor("the zoomed layout", () -> laidOut() && node("Planning").getX() < 0);
		act("zoomOut");
		// Zoom out then gives 0.9 * 1.1 = 0.99 of the plan, so each side sits length / 200 inside
		// it.
		assertRange(day(2) + length / 200, day(27) - length / 200);
		act("zoomOut");
		// A second zoom out would give 1.089 of the plan, but the range is expected back at
		// exactly the plan's bounds.
		assertRange(day(2), day(27));
		act("zoomIn");
		act("panRight");
		// One pan moves the zoomed range by 5% of its length: 0.9 * length * 5 / 100 = length * 9
		// / 200.
		long step = length * 9 / 200;
		assertRange(day(2) + length / 20 + step, day(27) - length / 20 + step);
		act("panLeft");
		act("panLeft");
		assertRange(day(2) + length / 20 - step, day(27) - length / 20 - step);
		act("viewAll");
		assertRange(day(2), day(27));

		BoundedRangeModel range = frame().getOverView().getRangeSlider().getModel();
		// The range slider model runs from 0 to 1000000, so value 200000 with extent 400000 shows
		// the plan from one fifth to three fifths.
		edt(() -> range.setRangeProperties(200000, 400000, 0, 1000000, false));
		assertRange(day(2) + length / 5, day(2) + length * 3 / 5);
		waitFor("the layout of the new range", () -> laidOut() && node("Planning").getX() < 0);

		// the wheel zooms in about the mouse; a drag to the right shows earlier dates
		long under = detail.getDateAtPixel(300);
		// A wheel rotation of -1 at x 300 narrows the range below its two fifths while keeping the
		// date under x 300 within one pixel's millis.
		edt(() -> display().dispatchEvent(new MouseWheelEvent(display(), MouseEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), 0, 300, 400, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertTrue(detail.getEndDate() - detail.getStartDate() < length * 2 / 5);
		assertEquals(under, detail.getDateAtPixel(300), detail.getMillisPerPixel());
		long start = detail.getStartDate();
		long mpp = detail.getMillisPerPixel();
		mouse(MouseEvent.MOUSE_PRESSED, 500, 400);
		mouse(MouseEvent.MOUSE_DRAGGED, 600, 400);
		mouse(MouseEvent.MOUSE_RELEASED, 600, 400);
		// A drag of 100 pixels to the right moves the start 100 pixels' worth earlier, give or
		// take two pixels.
		assertEquals(start - 100 * mpp, detail.getStartDate(), 2 * mpp);

		// the overview's own pan and zoom move the overview only
		ActivityDisplay overview = frame().getOverView().getActivityDisplay();
		AdvancedTimeScale full = overview.getTimeScale();
		start = detail.getStartDate();
		long fullStart = full.getStartDate();
		// Panning the overview by 50 pixels moves its own scale 50 pixels' worth earlier; zooming
		// by 2 then halves its length, and the detail start stays put.
		edt(() -> overview.pan(50, 0));
		assertEquals(fullStart - 50 * full.getMillisPerPixel(), full.getStartDate(), full.getMillisPerPixel());
		long fullLength = full.getEndDate() - full.getStartDate();
		edt(() -> overview.zoom(new Point(), 2));
		assertEquals(fullLength / 2, full.getEndDate() - full.getStartDate(), 1);
		assertEquals(start, detail.getStartDate());
	}

	@Test
	public void fisheyeSliderCompressesTheRestAtTheEdges() throws Exception {
		BoundedRangeModel range = frame().getOverView().getRangeSlider().getModel();
		// Value 400000 with extent 200000 focuses the middle fifth, day 12 to day 17, leaving ten
		// days before and ten after.
		edt(() -> range.setRangeProperties(400000, 200000, 0, 1000000, false));
		waitFor("the zoomed layout", () -> laidOut() && node("Planning").getX() < 0);
		FisheyeTimeScale detail = (FisheyeTimeScale) display().getTimeScale();
		long focusStart = detail.getStartDate();
		edt(() -> slider().setValue(10));
		assertEquals(1.0, detail.getFisheyeIntensity(), 0);
		// With full intensity the dates before the focus are squeezed into the left edge, so
		// Planning lands at x 0 and Moved in at the full width.
		waitFor("the fisheye layout", () -> laidOut() && node("Planning").getX() == 0);
		int width = detail.getDisplayWidth();
		assertEquals(width, (int) node("Moved in").getX());
		// before and after the focus are equally long, so each edge takes a quarter of the width
		assertEquals(width / 4.0, detail.getPixelForDate(focusStart), 1);
		double packing = node("Packing").getX();
		// Packing starts at day 9, before the focus start at day 12, so it falls inside the left
		// quarter.
		assertTrue(packing > 0 && packing < width / 4);
		assertEquals(focusStart, detail.getStartDate());
	}

	@Test
	public void theOverviewStartsCollapsedAtTheBottom() {
		assertTrue(overviewCollapsedAtStart);
	}

	@Test
	public void fitToScreenAndToggleFisheyeFromTheViewMenu() throws Exception {
		ActivityDisplay overview = frame().getOverView().getActivityDisplay();
		AdvancedTimeScale full = overview.getTimeScale();
		edt(() -> overview.zoom(new Point(), 2));
		assertEquals((day(27) - day(2)) / 2, full.getEndDate() - full.getStartDate(), 1);
		// Fit to Screen brings the overview back from the halved zoom to the whole plan.
		viewMenu("Fit to Screen");
		assertEquals(day(2), full.getStartDate());
		assertEquals(day(27), full.getEndDate());

		FisheyeTimeScale detail = (FisheyeTimeScale) display().getTimeScale();
		edt(() -> slider().setValue(6));
		// Toggling fisheye drops the intensity to 0, and the slider follows the scale; toggling
		// again restores the 0.6 from slider value 6.
		viewMenu("Toggle Fisheye");
		assertEquals(0, detail.getFisheyeIntensity(), 0);
		assertEquals(0, slider().getValue());
		viewMenu("Toggle Fisheye");
		assertEquals(0.6, detail.getFisheyeIntensity(), 0);
		assertEquals(6, slider().getValue());
	}

	@Test
	public void searchHighlightsMatchesAndTheirParents() throws Exception {
		SearchTupleSet search = (SearchTupleSet) vis().getGroup(Visualization.SEARCH_ITEMS);
		// "Net" matches Network; its ancestors Setup and Office Move are marked on the path, and
		// unrelated activities get no highlight.
		edt(() -> search.search("Net"));
		waitFor("the highlights", () -> highlight("Network") == ActivityNode.HIGHLIGHT_FOUND
				&& highlight("Setup") == ActivityNode.HIGHLIGHT_ON_PATH
				&& highlight("Office Move") == ActivityNode.HIGHLIGHT_ON_PATH
				&& highlight("Planning") == ActivityNode.HIGHLIGHT_NONE
				&& highlight("Moved in") == ActivityNode.HIGHLIGHT_NONE);
		// An empty search marks every activity as found.
		edt(() -> search.search(""));
		waitFor("all highlights restored", () -> highlight("Network") == ActivityNode.HIGHLIGHT_FOUND
				&& highlight("Setup") == ActivityNode.HIGHLIGHT_FOUND
				&& highlight("Planning") == ActivityNode.HIGHLIGHT_FOUND);
	}

	@Test
	public void clickingAnActivityWithChildrenExpandsAndCollapsesIt() throws Exception {
		assertFalse(edge("Planning", "Packing").isVisible());
		// Clicking Office Move expands only one level: its children show below it, Network stays
		// hidden, and the edges between visible children appear.
		int y = click("Office Move", 300);
		waitFor("expanded", () -> node("Office Move").isExpanded() && node("Planning").isVisible()
				&& node("Moved in").isVisible() && node("Planning").getY() > y && !node("Network").isVisible()
				&& edge("Planning", "Packing").isVisible() && edge("Transport", "Setup").isVisible());
		click("Setup", 800);
		waitFor("Setup expanded", () -> node("Network").isVisible() && node("Network").getY() > node("Setup").getY()
				&& node("Moved in").getY() > node("Network").getY());
		// Clicking a leaf does nothing, so the next click on Office Move collapses the whole
		// subtree.
		click("Planning", 100); // a leaf, which does not toggle
		click("Office Move", 300);
		waitFor("collapsed", () -> !node("Office Move").isExpanded() && !node("Planning").isVisible()
				&& !node("Network").isVisible() && !edge("Planning", "Packing").isVisible());
		assertFalse(node("Planning").isExpanded());
	}

	@Test
	public void tooltipShowsTheActivityAndTheStatusLineTheRange() throws Exception {
		int y = hover("Office Move", 300);
		DateFormat f = DateFormat.getInstance();
		assertEquals("<html><b>Office Move</b><br>Earliest start: " + f.format(new Date(day(2)))
				+ "<br>Latest end: " + f.format(new Date(day(27))) + "<br>Maximum duration: 25 days</html>",
				display().getToolTipText());
		// Moving 200 pixels below the node leaves no item under the mouse, so the tooltip clears.
		mouse(MouseEvent.MOUSE_MOVED, 300, y + 200);
		assertNull(display().getToolTipText());

		assertEquals("2026-03-02 \u2013 2026-03-27    Unit: 1 week", frame().getStatusBar().getText());
		BoundedRangeModel range = frame().getOverView().getRangeSlider().getModel();
		// Value 400000 starts at 0.4 * 25 = 10 days after March 2, March 12 00:00; extent 50000 is
		// 1.25 days, ending March 13 06:00, now in 3-hour units.
		edt(() -> range.setRangeProperties(400000, 50000, 0, 1000000, false));
		assertEquals("2026-03-12 00:00 \u2013 2026-03-13 06:00    Unit: 3 hours", frame().getStatusBar().getText());
	}

	@Test
	public void anUnreadableFileIsReportedAndTheOldPlanKept() throws Exception {
		// A field line of "no plan" with no tasks gives a file the reader rejects.
		File broken = TestPlans.writeRaw("broken.mpx", "no plan");
		ActivityGraph model = frame().getModel();
		// Queued rather than waited for, so this thread can find and dispose the dialog even while
		// showing it holds the event thread.
		SwingUtilities.invokeLater(() -> TimeViewer.getInstance().openFile(broken, false, false));
		AtomicReference<Window> dialog = new AtomicReference<Window>();
		waitFor("the error dialog", () -> {
			for (Window w : frame().getOwnedWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog.set(w);
				}
			}
			return dialog.get() != null;
		});
		String message = onEdt(() -> String.valueOf(find(dialog.get(), JOptionPane.class).getMessage()));
		edt(() -> dialog.get().dispose());
		assertTrue(message, message.startsWith("Error while loading File.\n"));
		// An empty job on the event thread waits until openFile has returned before the model is
		// compared.
		edt(() -> { });
		assertSame(model, frame().getModel());
		assertEquals("TimeViewer - Office Move", frame().getTitle());
	}

	// ---- helpers

	/** Midnight of the given day of March 2026 (34 is April 3rd). */
	private static long day(int day) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so the result is midnight; the lenient calendar
		// rolls day 34 over into April 3.
		c.clear();
		c.set(2026, Calendar.MARCH, day);
		return c.getTimeInMillis();
	}

	/**
	 * A check that may throw and returns a plain boolean for waitFor.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	static TimeViewFrame frame() {
		return TimeViewer.getInstance().getFrame();
	}

	static ActivityDisplay display() {
		return frame().getDetailView().getActivityDisplay();
	}

	static ActivityVisualization vis() {
		return display().getActivityVisualization();
	}

	static FisheyeSlider slider() {
		return find(frame().getContentPane(), FisheyeSlider.class);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<Object> result = new AtomicReference<Object>();
		edt(() -> {
			try {
				// A thrown exception is stored in place of the result and rethrown on the calling
				// thread below.
				result.set(c.call());
			} catch (Exception e) {
				result.set(e);
			}
		});
		if (result.get() instanceof Exception) {
			throw (Exception) result.get();
		}
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	/**
	 * Polls the check on the event thread, holding the visualization's lock as painting and
	 * prefuse's actions do, until it holds, for up to ten seconds.
	 */
	static void waitFor(String what, Check check) throws Exception {
		// Gives up after ten seconds, retrying every 20 milliseconds.
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(() -> {
			synchronized (vis()) {
				return check.ok();
			}
		})) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Whether every node lies at its real start's pixel and ends at its real end's pixel. */
	static boolean laidOut() {
		AdvancedTimeScale scale = display().getTimeScale();
		for (Iterator<?> it = vis().items(ActivityVisualization.ACTIVITY_NODES); it.hasNext();) {
			ActivityNode n = (ActivityNode) it.next();
			// Both ends must match the scale's pixel exactly, x for the real start and the ENDX
			// field for the real end.
			if (n.getX() != scale.getPixelForDate(n.getActivity().getRealStart().getTime())
					|| n.getDouble(VisualItem.ENDX) != scale.getPixelForDate(n.getActivity().getRealEnd().getTime())) {
				return false;
			}
		}
		return true;
	}

	/** The node of the named activity, other than the virtual root. */
	static ActivityNode node(String name) {
		// The virtual root is skipped by its row; otherwise the first node with the name is
		// returned.
		int root = frame().getModel().getVirtualRoot().getRow();
		for (Iterator<?> it = vis().items(ActivityVisualization.ACTIVITY_NODES); it.hasNext();) {
			ActivityNode n = (ActivityNode) it.next();
			if (n.getActivity().getName().equals(name) && n.getRow() != root) {
				return n;
			}
		}
		throw new AssertionError("no node " + name);
	}

	static ActivityEdge edge(String from, String to) {
		return (ActivityEdge) vis().getGraph().getEdge(node(from), node(to));
	}

	static int highlight(String name) {
		return node(name).getHighlight();
	}

	static void act(String action) throws Exception {
		edt(() -> Actions.getAction(action).actionPerformed(null));
	}

	static void assertRange(long start, long end) {
		AdvancedTimeScale scale = display().getTimeScale();
		// Start and end may each be off by up to one minute.
		assertEquals(start, scale.getStartDate(), 60000);
		assertEquals(end, scale.getEndDate(), 60000);
	}

	static void viewMenu(String item) throws Exception {
		edt(() -> {
			// Menu 1 is taken as the View menu; every item with the text is clicked, and null
			// entries such as separators are skipped.
			JMenu view = frame().getJMenuBar().getMenu(1);
			for (int i = 0; i < view.getItemCount(); i++) {
				if (view.getItem(i) != null && view.getItem(i).getText().equals(item)) {
					view.getItem(i).doClick();
				}
			}
		});
	}

	static void mouse(int id, int x, int y) throws Exception {
		boolean moved = id == MouseEvent.MOUSE_MOVED;
		// Only moves carry no button; other events hold button 1 down, and only MOUSE_CLICKED has
		// a click count of 1.
		edt(() -> display().dispatchEvent(new MouseEvent(display(), id, System.currentTimeMillis(),
				moved ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false,
				moved ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
	}

	/** Moves the mouse over the named node once it is drawn there; returns the y used. */
	static int hover(String name, int x) throws Exception {
		int y = onEdt(() -> (int) node(name).getY());
		// Waits until a hit test at x and y finds the node, so the event lands on it rather than
		// on an older layout.
		waitFor(name + " drawn", () -> display().findItem(new Point(x, y)) == node(name));
		mouse(MouseEvent.MOUSE_MOVED, x, y);
		return y;
	}

	static int click(String name, int x) throws Exception {
		int y = hover(name, x);
		mouse(MouseEvent.MOUSE_CLICKED, x, y);
		return y;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			// Searches depth-first in component order and returns the first match, or null when
			// none is found.
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
