package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.tuple.TableNode;

/**
 * ****************************************************************************
 * 
 * The DataPoint is a node in the DataPointGraph and holds the value, occurrence
 * time, color and real flag of a data point. The occurrence time is held as a
 * Date.
 * 
 * 
 * *****************************************************************************
 */
public class DataPoint extends TableNode {

    /** The Constant OCCURRENCE_TIME. */
    public final static String OCCURRENCE_TIME = "occurrenceTime";

    /** The Constant VALUE. */
    public final static String VALUE = "value";

    /** The Constant VALID_TIME. */
    public final static String VALID_TIME = "validTime";

    /** The Constant MEASUREMENT_DEVIATION. */
    public static final String MEASUREMENT_DEVIATION = "measurementDeviation";

    /** The Constant TRUSTABILITY. */
    public static final String TRUSTABILITY = "trustability";

    /** The Constant COLOR. */
    public static final String COLOR = "color";

    /** The Constant REAL. */
    public static final String REAL = "real";

    /**
     * Gets the occurrence time.
     * 
     * @return the occurrence time
     */
    public Date getOccurrenceTime() {
	return (getDate(OCCURRENCE_TIME));
    }

    /**
     * Sets the occurrence time.
     * 
     * @param occurenceTime
     *            the new occurrence time
     */
    public void setOccurrenceTime(Date occurenceTime) {
	// A null date is stored as the epoch, so this column never holds null through this setter.
	setDate(OCCURRENCE_TIME, notNull(occurenceTime));
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public double getValue() {
	return getDouble(VALUE);
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the new value
     */
    public void setValue(double value) {
	setDouble(VALUE, value);
    }

    /**
     * Sets the real point.
     * 
     * @param isReal
     *            the new real point
     */
    public void setRealPoint(boolean isReal) {
	setBoolean(REAL, isReal);
    }

    /**
     * Gets the real point.
     * 
     * @return the real point
     */
    public boolean getRealPoint() {
	return getBoolean(REAL);
    }

    /**
     * Gets the color.
     * 
     * @return the color
     */
    public int getColor() {
	return getInt(COLOR);
    }

    /**
     * Sets the color.
     * 
     * @param color
     *            the new color
     */
    public void setColor(int color) {
	setInt(COLOR, color);
    }

    /**
     * Sets the valid time.
     * 
     * @param dur
     *            the new valid time
     */
    public void setValidTime(long dur) {
	// VALID_TIME is not among the columns DataPointGraph adds, so this setter and its getter need
	// that column to be added elsewhere first.
	setLong(VALID_TIME, dur);
    }

    /**
     * Gets the valid time.
     * 
     * @return the valid time
     */
    public long getValidTime() {
	return getLong(VALID_TIME);
    }

    /**
     * Returns the given date, or the epoch if it is null.
     * 
     * @param date
     *            the date
     * 
     * @return the date
     */
    private Date notNull(Date date) {

	if (date != null) {
	    return date;
	}

	// A new Date on each call, so no caller shares or changes a common epoch instance.
	return new Date(0);
    }

}
