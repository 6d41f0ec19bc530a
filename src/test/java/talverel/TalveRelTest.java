/*
 * Starts the whole TalveRel program once, with its preferences pointing at the glucose example so
 * that it reopens it at start. The tests then work it as a user would: opening files, dragging the
 * chart's bottom edge, running named actions and clicking Options menu items. Each test begins
 * with open, which waits out fades, turns animation off and sets the chart height, so no test
 * relies on what an earlier one left. Results are read from item groups, the time scale and
 * painted pixels, mostly on the event dispatch thread through edt and get. waitFor polls for up to
 * five seconds.
 */
package talverel;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import midevia.prefuse.DataDisplay;
import midevia.prefuse.DataVisualization;
import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.VisiblePredicate;
import talverel.actions.Actions;

/** The jobs of TalveRel, on the running program. */
public class TalveRelTest {
    /**
     * This is a relative path, resolved against the working directory, so the tests must run from
     * the project root.
     */
    private static final File GLUCOSE = new File("examples/glucose.csv");
    private static final long GAP = 2 * 3600000; // the smallest gap between the readings
    private static final String LIFELINES = "lifelines";
    private static final String HYBRID = "graph.edges plaingraph.edges textlabels";
    private static final String PLAIN = "plaingraph.edges intervals";
    /**
     * Parses and formats the minute timestamps the assertions compare, in the default time zone.
     */
    private static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Holds the files the tests write; it is deleted after the class.
     */
    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();
    private static MideViaFrame frame;
    private static DataDisplay display;

    /**
     * The user's own last-opened file, put back once startup has used the glucose one.
     */
    private static String lastOpenFile;

    /** The series opened last is opened again at start. */
    @BeforeClass
    public static void start() throws Throwable {
        lastOpenFile = new Prefs().getLastOpenFile();
        new Prefs().setLastOpenFile(GLUCOSE.getAbsolutePath());
        // The instance may not exist right after main returns, so the next line waits for it.
        TalveRel.main(new String[0]);
        waitFor("start", () -> TalveRel.getInstance() != null);
        frame = TalveRel.getInstance().getFrame();
        display = frame.getSemanticZoomView().getDataDisplay();
        // A fixed 900 by 600 frame gives the display more than 700 px of width, which the next
        // wait checks.
        edt(() -> frame.setBounds(0, 0, 900, 600));
        waitFor("frame", () -> frame.isShowing() && display.getWidth() > 700);
        waitFor("the last series reopened", () -> frame.getTitle().equals("TalveRel - glucose.csv"));
        // Restored once the reopen is seen, so the saved preference does not stay on the example.
        new Prefs().setLastOpenFile(lastOpenFile);
    }

    @Test
    public void openingShowsTheSeriesInTheValueBands() throws Throwable {
        open(GLUCOSE, 36);
        assertInterval("2010-03-01 00:00", "2010-03-03 22:00"); // first to last reading
        // 36 px is within the life line range, which runs up to 40 px.
        assertEquals(LIFELINES, shown());
        // an axis label per band (red, orange, green, yellow, red), cut to the readings' 48..260
        assertEquals(Arrays.asList("48.0-50.0 ffff0000", "50.0-70.0 ffffc800", "70.0-105.0 ff00ff00",
                "105.0-240.0 ffffff00", "240.0-260.0 ffff0000"), rows("axislabels", i -> i.getDouble("lower")
                + "-" + i.getDouble("upper") + " " + Integer.toHexString(i.getInt("color"))));
        // 95, 132, 188, 251, 210, ... 72, 64, 48, 58: a life line per band, from border crossing to crossing
        assertTrue(rows(LIFELINES, i -> i.getString("description") + " " + hm(i.getDate("startTime")) + "-"
                + hm(i.getDate("endTime"))).containsAll(Arrays.asList("70-105 00:00-00:32", "<240 00:32-05:39",
                ">240 05:39-06:32", "50-70 14:30-17:44", "<50 17:45-18:24")));
    }

    @Test
    public void theRepresentationFollowsTheChartsHeight() throws Throwable {
        open(GLUCOSE, 150);
        // Up to 40 px gives life lines, 41 to 100 px the hybrid, and above 100 px the plain line
        // chart.
        int[] heights = {20, 21, 40, 41, 100, 101};
        String[] expected = {LIFELINES, LIFELINES, LIFELINES, HYBRID, HYBRID, PLAIN};
        for (int k = 0; k < heights.length; k++) {
            drag(heights[k]);
            assertEquals(heights[k] + " px", expected[k], shown());
        }
        // At 20 px every life line bar fills the display height (colour-coded). At 21 px the bars
        // get shorter (height-coded). That change may lag, which is why the second check waits.
        drag(20);
        assertTrue("colour-coded", get(() -> barsFillTheHeight()));
        drag(21);
        waitFor("height-coded", () -> !barsFillTheHeight());
    }

    @Test
    public void zoomPanAndFitMoveTheShownInterval() throws Throwable {
        open(GLUCOSE, 36);
        // For the glucose file the fitted interval is 70 hours, from the first to the last
        // reading.
        long s = scale().getStartDate(), e = scale().getEndDate(), length = e - s;
        act("zoomIn");
        // Zoom in trims a twelfth from each end: 5 h 50 min of the 70 hours.
        assertInterval(s + length / 12, e - length / 12);
        act("zoomOut");
        // Zoom out must undo zoom in exactly, taking the 58 h 20 min interval back to 70 hours.
        assertInterval(s, e);
        act("panLeft");
        // A pan moves the interval by a twentieth of its length, 3 h 30 min here. After one left
        // and two right pans it sits one twentieth to the right.
        assertInterval(s - length / 20, e - length / 20);
        act("panRight");
        act("panRight");
        assertInterval(s + length / 20, e + length / 20);
        act("fitToScreen");
        assertInterval("2010-03-01 00:00", "2010-03-03 22:00"); // first to last reading
    }

    @Test
    public void zoomedOutDataPointsGoAndThenBoxPlotsCome() throws Throwable {
        open(GLUCOSE, 150);
        // The loop zooms out until a pixel spans the 2-hour smallest gap. Until then the plain
        // chart stays, and point nodes show only below GAP/10, which is 12 minutes per pixel.
        while (scale().getMillisPerPixel() < GAP) {
            assertEquals(PLAIN, shown());
            assertEquals("data points", scale().getMillisPerPixel() < GAP / 10, get(() -> visible("plaingraph.nodes")));
            act("zoomOut");
        }
        // Once a pixel covers the smallest gap, box plots replace the line chart.
        assertEquals("boxplots", shown());
        act("fitToScreen");
        assertEquals(PLAIN, shown());
        assertTrue("data points", get(() -> visible("plaingraph.nodes")));
    }

    @Test
    public void theStepChartDrawsStepsAndLinearInterpolationSlopes() throws Throwable {
        open(GLUCOSE, 150);
        select("Step Chart", true);
        // Steps are judged from laid-out positions, which may come after the menu click, so the
        // check waits.
        waitFor("steps", () -> "steps".equals(lineShape()));
        // a text label's range holds its own run's readings only, 132 and 188 but not the 251 after them
        assertTrue(rows("textlabels", i -> i.getString("text") + " " + i.getDouble("lowvalue") + "-"
                + i.getDouble("highvalue")).containsAll(Arrays.asList("<240 132.0-188.0", ">240 251.0-251.0")));
        // a single reading ends the steps at itself
        File one = tmp.newFile("one.csv");
        // The file uses the semicolon format: a header line, then date, time, kind and value.
        Files.write(one.toPath(), "date;time;kind;value\n2010-03-01;08:00;bg;132\n".getBytes("UTF-8"));
        open(one, 150);
        // The single reading yields two line nodes, both at 08:00.
        assertEquals(Arrays.asList("08:00", "08:00"), rows("plaingraph.nodes", i -> hm(i.getDate("occurrenceTime"))));
        open(GLUCOSE, 150);
        select("Linear Interpolation", true);
        waitFor("slopes", () -> "slopes".equals(lineShape()));
    }

    @Test
    public void switchingTheChartKindKeepsTheBoxPlots() throws Throwable {
        open(GLUCOSE, 150);
        while (scale().getMillisPerPixel() < GAP) act("zoomOut");
        select("Step Chart", true);
        // The finally block puts back linear interpolation even if the assertion fails, so later
        // tests start from that chart kind.
        try {
            assertEquals("boxplots", shown());
        } finally {
            select("Linear Interpolation", true);
        }
    }

    @Test
    public void switchesFadeOnlyWithAnimationEnabled() throws Throwable {
        open(GLUCOSE, 150);
        // 60 px is within the hybrid range of 41 to 100 px.
        drag(60);
        assertEquals(HYBRID, shown());
        select("Animation enabled", true);
        drag(150);
        // With animation on, the previous coloured edges are still visible right after the drag to
        // the plain-chart height.
        assertTrue("the coloured line fades out", get(() -> visible("graph.edges")));
        waitFor("the fade to the line chart", () -> PLAIN.equals(shown()));
    }

    @Test
    public void theTimeAndValueUnderTheMouseAreDrawnAtTheCursor() throws Throwable {
        open(GLUCOSE, 60);
        // 03:00 falls between readings. The expected text is the 02:00 value, so the value drawn
        // is that of the last reading before the cursor.
        int x = scale().getPixelForDate(MINUTES.parse("2010-03-01 03:00").getTime());
        assertCursorText(x, "132.0 mg/dL"); // the reading of 02:00
        act("panLeft");
        assertCursorText(2, "NaN"); // before the first reading
        // Five right pans after one left shift the interval by four twentieths, 14 of its 70
        // hours. The interval then ends near 2010-03-04 12:00, which puts 23:00 on the last day on
        // screen.
        for (int k = 0; k < 5; k++) act("panRight");
        x = scale().getPixelForDate(MINUTES.parse("2010-03-03 23:00").getTime());
        assertCursorText(x, "82.0 mg/dL"); // after the last reading, at 22:00
    }

    @Test
    public void anUnreadableFileIsReportedAndTheChartKept() throws Throwable {
        open(GLUCOSE, 36);
        // The group object is kept so the test can later show that the failed open built no new
        // life lines.
        Object lifelines = get(() -> vis().getGroup(LIFELINES));
        File bad = tmp.newFile("bad.csv");
        Files.write(bad.toPath(), "date;time;kind;value\nyesterday;noon;bg;132\n".getBytes("UTF-8"));
        // Queued with invokeLater so the test thread is free to look for the error dialog while
        // the open runs.
        SwingUtilities.invokeLater(() -> TalveRel.getInstance().openFile(bad, true));
        AtomicReference<JDialog> dialog = new AtomicReference<>();
        waitFor("the error dialog", () -> {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog owned by the frame counts.
                if (w instanceof JDialog && w.getOwner() == frame && w.isShowing()) dialog.set((JDialog) w);
            }
            return dialog.get() != null;
        });
        // The message is read from the JOptionPane that is the first component of the dialog's
        // content pane.
        String message = get(() -> ((JOptionPane) dialog.get().getContentPane().getComponent(0)).getMessage()
                .toString());
        // Disposed before the assertions, so a failure does not leave the dialog open for later
        // tests.
        edt(() -> dialog.get().dispose());
        assertTrue(message, message.startsWith("Error while loading File.\n"));
        assertEquals("TalveRel - glucose.csv", frame.getTitle());
        assertSame(lifelines, get(() -> vis().getGroup(LIFELINES)));
        assertInterval("2010-03-01 00:00", "2010-03-03 22:00");
    }

    // ---- what the program shows

    private static DataVisualization vis() {
        return display.getDataVisualization();
    }

    private static AdvancedTimeScale scale() {
        return display.getTimeScale();
    }

    private static boolean visible(String group) {
        return vis().items(group, VisiblePredicate.TRUE).hasNext();
    }

    /** The groups with visible items; data points and axis labels left out. */
    private static String shown() throws Throwable {
        return get(() -> {
            String s = "";
            for (String g : new String[] {LIFELINES, "graph.edges", "plaingraph.edges", "intervals", "textlabels",
                    "boxplots"}) {
                if (visible(g)) s += " " + g;
            }
            return s.trim();
        });
    }

    private static List<String> rows(String group, Function<VisualItem, String> row) throws Throwable {
        return get(() -> {
            List<String> rows = new ArrayList<>();
            // Covers all items of the group, visible or not, in the group's iteration order.
            for (Iterator<?> it = vis().items(group); it.hasNext();) rows.add(row.apply((VisualItem) it.next()));
            return rows;
        });
    }

    private static boolean barsFillTheHeight() {
        for (Iterator<?> it = vis().items(LIFELINES); it.hasNext();) {
            VisualItem i = (VisualItem) it.next();
            Shape bar = ((AbstractShapeRenderer) vis().getRenderer(i)).getShape(i);
            // One bar shorter than the display is enough to return false. With no life line items
            // the result is true.
            if (bar.getBounds2D().getHeight() < display.getHeight()) return false;
        }
        return true;
    }

    /** "steps" when each laid out segment of the line chart is flat or upright, "slopes" when some slant. */
    private static String lineShape() {
        boolean flat = false, upright = false;
        for (Iterator<?> it = vis().items("plaingraph.edges"); it.hasNext();) {
            EdgeItem e = (EdgeItem) it.next();
            double dx = e.getTargetItem().getX() - e.getSourceItem().getX();
            double dy = e.getTargetItem().getY() - e.getSourceItem().getY();
            // A single segment that is both wide and tall settles it as slopes.
            if (dx != 0 && dy != 0) return "slopes";
            flat |= dx != 0;
            upright |= dy != 0;
        }
        // No segments, or segments that are only flat or only upright, count as not laid out.
        return flat && upright ? "steps" : "not laid out";
    }

    private static void assertInterval(String start, String end) throws Throwable {
        assertInterval(MINUTES.parse(start).getTime(), MINUTES.parse(end).getTime());
    }

    private static void assertInterval(long start, long end) {
        // The tolerance is one millisecond.
        assertEquals("start", start, scale().getStartDate(), 1);
        assertEquals("end", end, scale().getEndDate(), 1);
    }

    /** Moves the mouse to x; the time and value are drawn there if drawing them once more changes nothing. */
    private static void assertCursorText(int x, String value) throws Throwable {
        edt(() -> {
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_MOVED, 0, 0, x, 10, 0, false));
            // Both images have the display's size. The copy gets the date on the bottom line and
            // the value one ascent above it, in grey at x + 1 and in the display's font.
            int w = display.getWidth(), h = display.getHeight();
            BufferedImage shot = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            display.paint(shot.createGraphics());
            BufferedImage expected = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = expected.createGraphics();
            g.drawImage(shot, 0, 0, null);
            g.setFont(display.getFont());
            g.setColor(Color.GRAY);
            FontMetrics fm = g.getFontMetrics();
            // The time is taken from the time scale at the cursor's x, so it matches whatever
            // interval is shown.
            g.drawString(MINUTES.format(scale().getDateAtPixel(x)), x + 1, h - fm.getDescent());
            g.drawString(value, x + 1, h - fm.getDescent() - fm.getAscent());
            assertArrayEquals(value, expected.getRGB(0, 0, w, h, null, 0, w), shot.getRGB(0, 0, w, h, null, 0, w));
        });
    }

    private static String hm(Date d) {
        // A new formatter is made on each call and uses the default time zone.
        return new SimpleDateFormat("HH:mm").format(d);
    }

    // ---- using the program

    /** Opens a file with animation off, the chart the given number of pixels high. */
    private static void open(File file, int height) throws Throwable {
        // Waits out any fade left by an earlier animated test before animation is turned off.
        waitFor("the last fade", () -> {
            for (String a : new String[] {"fade_out_ll", "fade_in_plain", "hide_quality_edge", "hide_plain_edge"}) {
                if (vis().getAction(a).isScheduled()) return false;
            }
            return true;
        });
        select("Animation enabled", false);
        drag(height);
        // openFile runs on the event dispatch thread, so the title check that follows sees the
        // result of the load.
        edt(() -> TalveRel.getInstance().openFile(file, false));
        assertEquals("TalveRel - " + file.getName(), frame.getTitle());
    }

    /** Drags the chart's bottom edge until the display is the given number of pixels high. */
    private static void drag(int height) throws Throwable {
        JComponent chart = frame.getSemanticZoomView().getDataViewer();
        edt(() -> {
            // to is the chart's y for the wanted display height: the chart's extra height over the
            // display is added to the target. A 400 px chart around a 360 px display, with 150
            // wanted, gives 190.
            int bottom = chart.getHeight() - 1, to = height + chart.getHeight() - display.getHeight();
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, 10, bottom, 0, false));
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, 10, bottom, 1, false));
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0, 0, 10, to, 1, false));
            chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_RELEASED, 0, 0, 10, to, 1, false));
        });
        // The drag only ends when the display reaches exactly the wanted height.
        waitFor(height + " px", () -> display.getHeight() == height);
        edt(() -> { }); // the display's resize event
    }

    private static void act(String action) throws Throwable {
        edt(() -> Actions.getAction(action).actionPerformed(null));
    }

    /** Clicks the Options menu's item unless it is already in the wanted state. */
    private static void select(String text, boolean selected) throws Throwable {
        edt(() -> {
            // Options is menu 1. Its first item is a submenu, and its first two items are checked
            // along with Options' third item, matching by text.
            JMenu options = frame.getJMenuBar().getMenu(1), charts = (JMenu) options.getItem(0);
            for (JMenuItem i : new JMenuItem[] {charts.getItem(0), charts.getItem(1), options.getItem(2)}) {
                // Clicking only when the state differs lets a test ask for a state that is already
                // set.
                if (i.getText().equals(text) && i.isSelected() != selected) i.doClick();
            }
        });
    }

    // ---- the event dispatch thread

    private interface Task<T> {
        T run() throws Throwable;
    }

    /**
     * Runs r on the event dispatch thread and waits. The cause is rethrown, so an assertion failed
     * there keeps its own type and message.
     */
    private static void edt(Runnable r) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static <T> T get(Task<T> task) throws Throwable {
        // invokeAndWait cannot be called from the event dispatch thread itself, so a task already
        // on it runs directly.
        if (SwingUtilities.isEventDispatchThread()) return task.run();
        AtomicReference<T> result = new AtomicReference<>();
        edt(() -> {
            try {
                result.set(task.run());
            } catch (Throwable e) {
                // Throwables are wrapped to get through Runnable, and edt rethrows this
                // RuntimeException rather than the task's original throwable.
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    private static void waitFor(String what, Task<Boolean> condition) throws Throwable {
        // The condition is checked on the event dispatch thread every 20 ms. After five seconds
        // the failure names what was awaited.
        long end = System.currentTimeMillis() + 5000;
        while (!get(condition)) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
