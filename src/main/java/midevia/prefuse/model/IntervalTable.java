/*
 * Stores intervals as rows with start and end dates, a y value, an int color, a left flag and a
 * maxx column. addInterval appends a row and returns its index, and setColor recolors an existing
 * row in place.
 */
package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.Table;

public class IntervalTable extends Table
    {
    	public static final String STARTTIME = "starttime";
    	public static final String ENDTIME = "endtime";
    	public static final String COLOR = "color";
    	public static final String VALUE = "value";
    	public static final String ISLEFT = "isLeft";
    	public static final String MAXX = "maxx";
    	
    	public IntervalTable()
    	{
    		addColumn(STARTTIME, Date.class);
    		addColumn(ENDTIME, Date.class);
    		addColumn(COLOR, int.class);
    		addColumn(VALUE, double.class);
    		addColumn(MAXX, double.class);
    		addColumn(ISLEFT, boolean.class);
    	}
    	
    	/**
    	 * The y parameter goes into the VALUE column, and MAXX is not written here, so it keeps
    	 * its column default.
    	 */
    	public int addInterval(Date startTime, Date endTime, double y, int valueColor, boolean left)
    	{
    		int row = addRow();
    		set(row, STARTTIME, startTime);
    		set(row, VALUE, y);
    		set(row, ENDTIME, endTime);
    		set(row, COLOR, valueColor);
    		set(row, ISLEFT, left);
    		return row;
    	}
    	
    	public void setColor(int row, int color) 
    	{
    		set(row, COLOR, color);			
		}
    }
