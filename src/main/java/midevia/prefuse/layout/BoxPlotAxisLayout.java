package midevia.prefuse.layout;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import prefuse.Constants;
import prefuse.action.layout.Layout;
import prefuse.data.expression.Predicate;
import prefuse.data.tuple.TupleSet;
import prefuse.util.MathLib;
import prefuse.util.ui.ValuedRangeModel;
import prefuse.visual.VisualItem;

/**
 * Axis layout for box plots: positions the median and stores the
 * min, max and quartile coordinates of each item.
 **/
public class BoxPlotAxisLayout extends Layout {

	private String m_medianField;
	private String m_maxField;
	private String m_minField;
	private String m_quantil25Field;
	private String m_quantil75Field;
	/**
	 * Scale, axis and data type are checked against prefuse's constant ranges. The data type is
	 * stored but never read by this layout.
	 */
	private int m_scale = Constants.LINEAR_SCALE;
	private int m_axis = Constants.Y_AXIS;
	private int m_type = Constants.UNKNOWN;
	private ValuedRangeModel m_model = null;
	private Predicate m_filter = null;

	// layout variables
	private double m_min, m_range; // min and range for quantitative axes
	private double[] m_dist = new double[2]; // distribution parameters
	
	// ------------------------------------------------------------------------

	/**
	 * Create a new BoxPlotAxisLayout.
	 * 
	 * @param group
	 *            the data group to layout
	 */
	public BoxPlotAxisLayout(String group, String medianField, String maxField,
			String minField, String quantil25Field, String quantil75Field) {
		super(group);
		
		m_medianField = medianField;
		m_maxField = maxField;
		m_minField = minField;
		m_quantil25Field = quantil25Field;
		m_quantil75Field = quantil75Field;

	}

	/**
	 * Set the RangeModel instance defining the layout's data distribution.
	 * 
	 * @param model
	 *            the RangeModel to use
	 */
	public void setRangeModel(ValuedRangeModel model) {
		m_model = model;
	}

	/**
	 * Get the RangeModel instance defining the layout's data distribution.
	 * 
	 * @return the RangeModel used
	 */
	public ValuedRangeModel getRangeModel() {
		return m_model;
	}

	/**
	 * Set a filter to limit which items are laid out.
	 * 
	 * @param filter
	 *            the data filter predicate to use. If null (the default) all
	 *            items will be used.
	 */
	public void setFilter(Predicate filter) {
		m_filter = filter;
	}

	/**
	 * Get the filter for selecting which items are laid out.
	 * 
	 * @return the data filter predicate.
	 */
	public Predicate getFilter() {
		return m_filter;
	}

	/**
	 * Get the scale (linear or logarithmic) being used.
	 * 
	 * @return the axis scale used
	 */
	public int getScale() {
		return m_scale;
	}

	/**
	 * Set the scale (linear or logarithmic) to use.
	 * 
	 * @param scale
	 *            the axis scale to use
	 */
	public void setScale(int scale) {
		if (scale < 0 || scale >= Constants.SCALE_COUNT)
			throw new IllegalArgumentException(
					"Unrecognized scale value: " + scale);
		m_scale = scale;
	}

	/**
	 * Get the axis (x or y) being laid out.
	 * 
	 * @return the axis used
	 */
	public int getAxis() {
		return m_axis;
	}

	/**
	 * Set the axis (x or y) to use.
	 * 
	 * @param axis
	 *            the axis to use
	 */
	public void setAxis(int axis) {
		if (axis < 0 || axis >= Constants.AXIS_COUNT)
			throw new IllegalArgumentException(
					"Unrecognized axis value: " + axis);
		m_axis = axis;
	}

	/**
	 * Get the axis data type.
	 * 
	 * @return the axis data type. If not set, returns -1.
	 * @see prefuse.data.Schema
	 */
	public int getDataType() {
		return m_type;
	}

	/**
	 * Set the axis data type.
	 * 
	 * @param type
	 *            the axis data type
	 * @see prefuse.data.Schema
	 */
	public void setDataType(int type) {
		if (type < 0 || type >= Constants.DATATYPE_COUNT)
			throw new IllegalArgumentException(
					"Unrecognized data type value: " + type);
		m_type = type;
	}

	// ------------------------------------------------------------------------

	/**
	 * @see prefuse.action.Action#run(double)
	 */
	public void run(double frac) {
		TupleSet ts = m_vis.getGroup(m_group);

		setMinMax();
		numericalLayout(ts);
	}

	// ------------------------------------------------------------------------
	// Helper methods

	private void setMinMax() {
		Rectangle2D b = getLayoutBounds();
		
		if (m_axis == Constants.X_AXIS) {
			m_min = b.getMinX();
			m_range = b.getMaxX() - m_min;
		} else {
			// On the y axis, min is the bottom edge and the range is negative, so larger values
			// sit higher. For bounds 0 to 200: value fraction 0.25 gives y 200 + 0.25 × (−200) =
			// 150.
			m_min = b.getMaxY();
			m_range = b.getMinY() - m_min;
		}
	}

	protected void set(VisualItem item, double frac) {
		double xOrY = m_min + frac * m_range;
		// The median is always written as y, even when the axis is x.
		setY(item, null, xOrY);
	}

	protected void numericalLayout(TupleSet ts) {
		// A range model has to be set before running; this layout has no data-derived fallback, so
		// a null model throws.
		m_dist[0] = ((Number) m_model.getLowValue()).doubleValue();
		m_dist[1] = ((Number) m_model.getHighValue()).doubleValue();

		// set position elements
		for (Iterator iter = m_vis.items(m_group, m_filter); iter.hasNext();) {
			VisualItem item = (VisualItem) iter.next();
			double v_median = item.getDouble(m_medianField);
			double v_max = item.getDouble(m_maxField);
			double v_min = item.getDouble(m_minField);
			double v_quantil25 = item.getDouble(m_quantil25Field);
			double v_quantil75 = item.getDouble(m_quantil75Field);

			double f_median = MathLib.interp(m_scale, v_median, m_dist);
			double f_max = MathLib.interp(m_scale, v_max, m_dist);
			double f_min = MathLib.interp(m_scale, v_min, m_dist);
			double f_quantil25 = MathLib.interp(m_scale, v_quantil25, m_dist);
			double f_quantil75 = MathLib.interp(m_scale, v_quantil75, m_dist);

			set(item, f_median);
			// The other box plot parts go into the fixed columns "maxy", "miny", "quartile_25" and
			// "quartile_75". The visual table must provide these columns.
			item.setDouble("maxy", m_min + f_max * m_range);
			item.setDouble("miny", m_min + f_min * m_range);
			item.setDouble("quartile_25", m_min + f_quantil25 * m_range);
			item.setDouble("quartile_75", m_min + f_quantil75 * m_range);
		}
	}
}
