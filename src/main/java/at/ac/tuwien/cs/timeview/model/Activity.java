/*
 * Typed view of one row in the ActivityGraph node table, reading and writing the named columns
 * declared here. Each of the four bound setters stores a missing date as DateUtil.NULL_DATE
 * instead of null. It then recomputes the derived real start or real end, so those columns stay in
 * step as long as the bounds are changed through these setters. Duration, milestone and string
 * output are all computed from the derived bounds.
 */
package at.ac.tuwien.cs.timeview.model;

import at.ac.tuwien.cs.timevis.util.DateUtil;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DurationFormatUtils;

import prefuse.data.tuple.TableNode;

/**
 * A node of the ActivityGraph holding a named activity with its start and end dates.
 * 
 */
public class Activity extends TableNode {
    /**
     * Column names; ActivityGraph creates a column for each of them, so a new field here needs a
     * matching column there.
     */
    public static final String NAME = "name";
    public static final String EARLIEST_START = "earliestStart";
    public static final String LATEST_START = "latestStart";
    public static final String EARLIEST_END = "earliestEnd";
    public static final String LATEST_END = "latestEnd";
    /**
     * Derived columns with no public setter, written only as a side effect of the bound setters
     * below.
     */
    public static final String REAL_START = "realStart";
    public static final String REAL_END = "realEnd";
    
    
    /**
     * Stored as long values, which toString formats as milliseconds.
     */
    public static final String MINIMUM_DURATION = "minimumDuration";
    public static final String MAXIMUM_DURATION = "maximumDuration";
    public static final String MIN_START = "minStart";
    public static final String MAX_START = "maxStart";
    
    /**
     * @return Returns the name.
     */
    public String getName() {
        return getString(NAME);
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        setString(NAME,name);
    }
    /**
     * @return Returns the earliestEnd.
     */
    public Date getEarliestEnd() {
        return getDate(EARLIEST_END);
    }
    /**
     * @param earliestEnd The earliestEnd to set.
     */
    public void setEarliestEnd(Date earliestEnd) {
        // Changing either end bound recalculates the real end, so the order in which the two end
        // setters are called does not change the final value.
        setDate(EARLIEST_END,notNull(earliestEnd));
        setDate(REAL_END,calcRealEnd());
    }
    /**
     * @return Returns the latestEnd.
     */
    public Date getLatestEnd() {
        return getDate(LATEST_END);
    }
    /**
     * @param latestEnd The latestEnd to set.
     */
    public void setLatestEnd(Date latestEnd) {
        setDate(LATEST_END,notNull(latestEnd));
        setDate(REAL_END,calcRealEnd());
    }
    
    /**
     * Prefers the latest end: with both bounds set the real end is the latest end, and with only
     * the earliest end set it falls back to that.
     */
    private Date calcRealEnd() {
        if ( hasLatestEnd() ) return getLatestEnd(); else return getEarliestEnd();
    }
    /**
     * @return Returns the earliestStart.
     */
    public Date getEarliestStart() {
        return getDate(EARLIEST_START);
    }
    /**
     * @param earliestStart The earliestStart to set.
     */
    public void setEarliestStart(Date earliestStart) {
        setDate(EARLIEST_START,notNull(earliestStart));
        setDate(REAL_START,calcRealStart());
    }
    /**
     * @return Returns the latestStart.
     */
    public Date getLatestStart() {
        return getDate(LATEST_START);
    }
    /**
     * @param latestStart The latestStart to set.
     */
    public void setLatestStart(Date latestStart) {
        setDate(LATEST_START,notNull(latestStart));
        setDate(REAL_START,calcRealStart());
    }
    
    /**
     * Prefers the earliest start, the reverse of calcRealEnd: no earliest start and a latest start
     * of 10:00 give a real start of 10:00.
     */
    private Date calcRealStart() {
        if ( !DateUtil.isNull(getEarliestStart()) )
            return getEarliestStart();
        else
            return getLatestStart();
    }
    /**
     * @return Returns the minimumDuration.
     */
    public long getMinimumDuration() {
        return getLong(MINIMUM_DURATION);
    }
    /**
     * @param dur The minimumDuration to set.
     */
    void setMinimumDuration(long dur) {
        setLong(MINIMUM_DURATION,dur);
    }
    /**
     * @return Returns the maximumDuration.
     */
    public long getMaximumDuration() {
        return getLong(MAXIMUM_DURATION);
    }
    /**
     * @param dur The maximumDuration to set.
     */
    void setMaximumDuration(long dur) {
        setLong(MAXIMUM_DURATION,dur);
    }

    public Date getMaxStart() {
        return getDate(MAX_START);
    }
    
    public void setMaxStart(Date maxStart) {
        setDate(MAX_START,notNull(maxStart));
    }
    
    public Date getMinStart() {
        return getDate(MIN_START);
    }
    
    public void setMinStart(Date minStart) {
        setDate(MIN_START,notNull(minStart));
    }

	public Date getRealStart() {
		return getDate(REAL_START);
	}

    public Date getRealEnd() {
        return getDate(REAL_END);
    }
    
    public boolean hasEarliestEnd() {
        return !DateUtil.isNull(getEarliestEnd());
    }

    public boolean hasLatestStart() {
        return !DateUtil.isNull(getLatestStart());
    }

    public boolean hasEarliestStart() {
        return !DateUtil.isNull(getEarliestStart());
    }
    
    public boolean hasLatestEnd() {
        return !DateUtil.isNull(getLatestEnd());
    }
    
    /**
     * Milliseconds from the real start to the real end, which is the widest span the bounds allow
     * when all four are set.
     */
    public long calcMaxDuration() {
        return calcRealEnd().getTime() - calcRealStart().getTime();
    }
    
    /**
     * An activity is a milestone when its real start and real end are the same instant; for
     * example, both at 10:00 give a duration of 0.
     */
    public boolean isMilestone() {
        if ( calcMaxDuration() == 0 )
            return true;
        else
            return false;
    }
    
    /**
     * Two activities are equal when they occupy the same node table row, whatever their names or
     * dates.
     */
    public boolean equals(Object o) {
        if ( o instanceof Activity ) {
            if ( this.getRow() == ((Activity)o).getRow() )
                return true;
            else
                return false;
            
        } else {
            return false;
        }
    }
    
    /**
     * Produces "[row]name (earliestStart[latestStart] - [earliestEnd]latestEnd)" followed by both
     * durations in words, with unset dates printed as empty text.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(getRow()).append("]");
        sb.append(getName());
        sb.append(" (").append(format(getEarliestStart())).append("[").append(format(getLatestStart())).append("] - [");
        sb.append(format(getEarliestEnd())).append("]").append(format(getLatestEnd())).append(")");
        sb.append(" min:").append(DurationFormatUtils.formatDurationWords(getMinimumDuration(),true,true));
        sb.append(", max:").append(DurationFormatUtils.formatDurationWords(getMaximumDuration(),true,true));
        return sb.toString();
    }
    /**
     * Null becomes the shared marker date, so the has... checks and the string output can detect
     * an unset bound with DateUtil.isNull.
     */
    private Date notNull(Date date) {
        return (date!=null? date : DateUtil.NULL_DATE);
    }
    
    private String format(Date date) {
        return (DateUtil.isNull(date)? "" : DateFormat.getInstance().format(date));
    }
}
