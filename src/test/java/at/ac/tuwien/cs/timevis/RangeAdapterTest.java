/*
 * Tests RangeAdapter, which presents the detail scale's interval as a bounded range model measured
 * against the full scale, and the zoom, pan and fisheye-toggle actions that drive it. The full
 * interval spans RESOLUTION units: with the full scale at 0 to 1000 hours, value 250000 puts the
 * detail start at 250 hours. Setting the model moves the detail scale, and a change of the full
 * scale recomputes the numbers while the detail scale stays put.
 */
package at.ac.tuwien.cs.timevis;

import static at.ac.tuwien.cs.timevis.TimeScalesTest.H;
import static at.ac.tuwien.cs.timevis.TimeScalesTest.scale;
import static org.junit.Assert.assertEquals;

import at.ac.tuwien.cs.timevis.actions.RangePanAction;
import at.ac.tuwien.cs.timevis.actions.RangeZoomAction;
import at.ac.tuwien.cs.timevis.actions.ToggleFisheyeAction;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The range model between the full and the detail scale, and the actions that move it. */
public class RangeAdapterTest {

	/**
	 * Both scales show the same 1000 hours at different widths, so the model's numbers depend only
	 * on the intervals.
	 */
	private final AdvancedTimeScale full = scale(0, 1000 * H, 100);
	private final AdvancedTimeScale detail = scale(0, 1000 * H, 200);
	private final RangeAdapter range = new RangeAdapter(full, detail);

	private void assertDetail(long start, long end) {
		assertEquals(start, detail.getStartDate());
		assertEquals(end, detail.getEndDate());
	}

	@Test
	public void settingTheModelMovesTheDetailScaleWithinTheBounds() {
		// The minimum and maximum passed as 0 do not limit the value, as the next steps show; the
		// bounds come from the scales.
		range.setRangeProperties(250000, 500000, 0, 0, false);
		assertDetail(250 * H, 750 * H);
		assertEquals(250000, range.getValue());
		assertEquals(500000, range.getExtent());
		// Value 900000 plus extent 500000 would pass the end, so the value is pulled back to
		// 500000, giving 500 to 1000 hours.
		range.setValue(900000);
		assertDetail(500 * H, 1000 * H);
		// An extent wider than the whole range is cut to it and the value drops to 0.
		range.setExtent(2000000);
		assertDetail(0, 1000 * H);
	}

	@Test
	public void aChangeOfTheFullScaleMovesOnlyTheNumbers() {
		range.setRangeProperties(250000, 500000, 0, 0, false);
		AtomicInteger changes = new AtomicInteger();
		range.addChangeListener(e -> changes.incrementAndGet());
		// Doubling the full interval halves the numbers, 250 of 2000 hours giving 125000, and
		// fires one change event.
		full.changeInterval(0, 2000 * H);
		assertEquals(1, changes.get());
		assertDetail(250 * H, 750 * H);
		assertEquals(125000, range.getValue());
		assertEquals(250000, range.getExtent());
		// a detail range outside the full one widens the bounds
		full.changeInterval(500 * H, 1000 * H);
		// The detail start at 250 hours lies half the 500-hour full span before it, hence -500000;
		// the detail end at 750 is inside, so the maximum stays RESOLUTION.
		assertEquals(-500000, range.getMinimum());
		assertEquals(RangeAdapter.RESOLUTION, range.getMaximum());
		range.maximize();
		assertDetail(500 * H, 1000 * H);
	}

	@Test
	public void zoomActionsNarrowAboutTheCentreAndWidenUpToTheBounds() {
		// Zooming in by 5 takes 50 hours off each side of the 1000; two zoom-outs reach the bounds
		// and stop there.
		RangeZoomAction in = new RangeZoomAction(5);
		RangeZoomAction out = new RangeZoomAction(-5);
		in.setRangeModel(range);
		out.setRangeModel(range);
		in.actionPerformed(null);
		assertDetail(50 * H, 950 * H);
		out.actionPerformed(null);
		out.actionPerformed(null);
		assertDetail(0, 1000 * H);
		// the least extent still narrows and widens
		range.setRangeProperties(500000, 2, 0, 0, false);
		in.actionPerformed(null);
		assertEquals(1, range.getExtent());
		out.actionPerformed(null);
		assertEquals(3, range.getExtent());
	}

	@Test
	public void panActionsMoveByAPartOfTheExtentUpToTheBounds() {
		RangePanAction left = new RangePanAction(-5);
		RangePanAction right = new RangePanAction(5);
		left.setRangeModel(range);
		right.setRangeModel(range);
		// A pan of 5 moves by 5 percent of the 200000 extent, 10000 units or 10 hours.
		range.setRangeProperties(100000, 200000, 0, 0, false);
		right.actionPerformed(null);
		assertDetail(110 * H, 310 * H);
		// Twenty left pans of 10 hours would pass the start, so the range stops at 0 with its
		// extent kept.
		for (int i = 0; i < 20; i++) {
			left.actionPerformed(null);
		}
		assertDetail(0, 200 * H);
		// At extent 1 a 5 percent pan rounds to nothing, yet the value still moves by one unit.
		range.setRangeProperties(500000, 1, 0, 0, false);
		right.actionPerformed(null);
		assertEquals(500001, range.getValue());
	}

	@Test
	public void toggleFisheyeSwitchesOffAndRestoresTheIntensity() {
		FisheyeTimeScale fisheye = new FisheyeTimeScale(full);
		ToggleFisheyeAction toggle = new ToggleFisheyeAction();
		toggle.setTimeScale(fisheye);
		fisheye.setFisheyeIntensity(0.7);
		// The first toggle keeps 0.7 and sets 0; the second puts the kept value back.
		toggle.actionPerformed(null);
		assertEquals(0, fisheye.getFisheyeIntensity(), 0);
		toggle.actionPerformed(null);
		assertEquals(0.7, fisheye.getFisheyeIntensity(), 0);
	}
}
