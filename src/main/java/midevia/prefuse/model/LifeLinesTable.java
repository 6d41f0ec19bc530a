/*
 * Table of life lines: each row spans a start and end date and carries a color, a double value, a
 * maxx column and a description string.
 */
package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.Table;

public class LifeLinesTable  extends Table{

	
	public static final String START_TIME = "startTime";
	public static final String END_TIME ="endTime";
	public static final String VALUE ="value";
	public static final String COLOR ="color";
	public static final String DESCRIPTION ="description";
	public static final String MAXX = "maxx";
	
	public LifeLinesTable()
	{
		addColumn(START_TIME, Date.class);
		addColumn(END_TIME, Date.class);
		addColumn(VALUE, double.class);
		addColumn(COLOR, int.class);
		addColumn(MAXX, double.class);
		addColumn(DESCRIPTION, String.class);
	}
	
	/**
	 * The max parameter is stored in VALUE, not MAXX, which keeps its default. Unlike the other
	 * tables, this method adds a row without returning its index.
	 */
	public void addLifeLine(Date start,Date end, int color,double max,String description)
	{
		int row=addRow();
		set(row, START_TIME, start);
		set(row, END_TIME, end);
		set(row, COLOR, color);
		set(row, VALUE, max);
		set(row, DESCRIPTION, description);
	}
	
}
