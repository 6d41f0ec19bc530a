package midevia.prefuse.layout;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import prefuse.Constants;
import prefuse.action.layout.Layout;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.expression.Predicate;
import prefuse.data.query.NumberRangeModel;
import prefuse.data.tuple.TupleSet;
import prefuse.util.DataLib;
import prefuse.util.MathLib;
import prefuse.util.ui.ValuedRangeModel;
import prefuse.visual.VisualItem;

/**
 * Axis layout that positions each item between the values of an
 * upper and a lower data field.
 * */
public class VisuAxisLabelLayout extends Layout {
    
    private String m_field;
    private String m_field2;

    private int m_scale = Constants.LINEAR_SCALE;
    private int m_axis = Constants.X_AXIS;
    private int m_type = Constants.UNKNOWN;

    /**
     * Records whether the range model came from the caller. If not, it is rebuilt from the data on
     * every run.
     */
    private boolean m_modelSet = false;
    private ValuedRangeModel m_model = null;
    private Predicate m_filter = null;
    
    // layout variables
    private double m_min, m_range; // min and range for quantitative axes
    private double[] m_dist = new double[2]; // distribution parameters
    private double[] m_dist2 = new double[2];
    // ------------------------------------------------------------------------
        
    /**
     * Create a new VisuAxisLabelLayout.
     * @param group the data group to layout
     * @param upper_field the upper data field to use
     * @param lower_field the lower data field to use
     */
    public VisuAxisLabelLayout(String group, String upper_field, String lower_field) {
        super(group);
        m_field = upper_field;
        m_field2 = lower_field;
    }
    
    /**
     * Create a new VisuAxisLabelLayout.
     * @param group the data group to layout
     * @param upper_field the upper data field to use
     * @param lower_field the lower data field to use
     * @param axis the axis (X or Y) to use
     */
    public VisuAxisLabelLayout(String group, String upper_field, String lower_field, int axis)
    {
        this(group, upper_field, lower_field);
        setAxis(axis);
    }
    
    /**
     * Create a new VisuAxisLabelLayout.
     * @param group the data group to layout
     * @param upper_field the upper data field to use
     * @param lower_field the lower data field to use
     * @param axis the axis (X or Y) to use
     * @param filter the filter which determines which items are laid out,
     *  or null for all
     */
    public VisuAxisLabelLayout(String group, String upper_field, String lower_field, int axis, Predicate filter)
    {
        this(group, upper_field, lower_field, axis);
        setFilter(filter);
    }
    
    /**
     * Set the data field to layout
     * @param field the data field
     */
    public void setDataField(String field) {
        m_field = field;
        // Clears a range model derived from data, since it belongs to the old field; a model set
        // by the caller is kept.
        if ( !m_modelSet ) m_model = null;
    }
    
    /**
     * Get the data field to layout
     * @return the data field
     */
    public String getDataField() {
        return m_field;
    }
    
    /**
     * Set the RangeModel instance defining the layout's data distribution.
     * @param model the RangeModel to use
     */
    public void setRangeModel(ValuedRangeModel model) {
        m_model = model;
        // Passing null goes back to data-derived ranges.
        m_modelSet = (model != null);
    }
    
    /**
     * Get the RangeModel instance defining the layout's data distribution.
     * @return the RangeModel used
     */
    public ValuedRangeModel getRangeModel() {
        return m_model;
    }
    
    /**
     * Set a filter to limit which items are laid out.
     * @param filter the data filter predicate to use. If null (the default)
     *  all items will be used.
     */
    public void setFilter(Predicate filter) {
        m_filter = filter;
    }
    
    /**
     * Get the filter for selecting which items are laid out.
     * @return the data filter predicate.
     */
    public Predicate getFilter() {
        return m_filter;
    }
    
    /**
     * Get the scale (linear or logarithmic) being used.
     * @return the axis scale used
     */
    public int getScale() {
        return m_scale;
    }
    
    /**
     * Set the scale (linear or logarithmic) to use.
     * @param scale the axis scale to use
     */
    public void setScale(int scale) {
        if ( scale < 0 || scale >= Constants.SCALE_COUNT )
            throw new IllegalArgumentException(
                    "Unrecognized scale value: "+scale);
        m_scale = scale;
    }
    
    /**
     * Get the axis (x or y) being laid out.
     * @return the axis used
     */
    public int getAxis() {
        return m_axis;
    }
    
    /**
     * Set the axis (x or y) to use.
     * @param axis the axis to use
     */
    public void setAxis(int axis) {
        if ( axis < 0 || axis >= Constants.AXIS_COUNT )
            throw new IllegalArgumentException(
                    "Unrecognized axis value: "+axis);
      	m_axis = axis;
    }
    
    /**
     * Get the axis data type.
     * @return the axis data type. If not set, returns -1.
     * @see prefuse.data.Schema
     */
    public int getDataType() {
        return m_type;
    }
    
    /**
     * Set the axis data type.
     * @param type the axis data type
     * @see prefuse.data.Schema
     */
    public void setDataType(int type) {
        if ( type < 0 || type >= Constants.DATATYPE_COUNT )
            throw new IllegalArgumentException(
                    "Unrecognized data type value: "+type);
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
    
    /** 
     * Determine the data field type 
     */
    protected int getDataType(TupleSet ts) {
        if ( m_type == Constants.UNKNOWN ) {
            boolean numbers = true;
            if ( !(ts instanceof Table) ) {
                for ( Iterator it = ts.tuples(); it.hasNext(); )
                    if (!((Tuple)it.next()).canGetDouble(m_field) ) {
                        numbers = false; break;
                    }
            } else {
                numbers = ((Table)ts).canGetDouble(m_field);
            }
            return numbers ? Constants.NUMERICAL : Constants.ORDINAL;
        } else {
            return m_type;
        }
    }

    private void setMinMax()
    {
        Rectangle2D b = getLayoutBounds();
        if (m_axis == Constants.X_AXIS) {
            m_min = b.getMinX();
            m_range = b.getMaxX() - m_min;
        } else {
            // The y axis is inverted: m_min is the bottom edge and m_range is negative, so higher
            // values go up the screen.
            m_min = b.getMaxY();
            m_range = b.getMinY() - m_min;
        }
    }
    
    protected void set(VisualItem item, double frac, double frac2)
    {	
    	double xOrY = m_min + frac*m_range;
    	double xOrY2 = m_min + frac2*m_range;
        // Both ends are written as y positions, whatever the axis: the upper field goes to y and
        // the lower field to "miny".
        setY(item, null, xOrY);
        setY2(item, xOrY2);
    }
    
    protected void setY2(VisualItem item, double y2)
    {
    	item.set("miny", y2);
    }
    
    protected void numericalLayout(TupleSet ts) {
        if ( !m_modelSet ) {
            // if no model set, use min and max of data, the lower ends included
            m_dist[0] = Math.min(DataLib.min(ts,m_field).getDouble(m_field), DataLib.min(ts,m_field2).getDouble(m_field2));
            m_dist[1] = DataLib.max(ts,m_field).getDouble(m_field);
            double lo = m_dist[0], hi = m_dist[1];
            if ( m_model == null ) {
                m_model = new NumberRangeModel(lo, hi, lo, hi);
            } else {
                ((NumberRangeModel)m_model).setValueRange(lo, hi, lo, hi);
            }
        } else {
            // otherwise, use model values
            m_dist[0] = ((Number)m_model.getLowValue()).doubleValue();
            m_dist[1] = ((Number)m_model.getHighValue()).doubleValue();
        }
        
    	// set position elements
        for ( Iterator iter = m_vis.items(m_group, m_filter);
              iter.hasNext(); )
        {
            VisualItem item = (VisualItem)iter.next();
            double v = item.getDouble(m_field);
            double v2 = item.getDouble(m_field2);
            
            double f = MathLib.interp(m_scale, v, m_dist);
            double f2 = MathLib.interp(m_scale, v2, m_dist);

            set(item, f, f2);
        }
    }

} // end of class VisuAxisLabelLayout
