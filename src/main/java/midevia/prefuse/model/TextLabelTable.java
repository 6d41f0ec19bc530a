/*
 * Table of text labels, each covering a time span with a high value, a low value and the label
 * text, plus maxx and miny position columns.
 */
package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.Table;

public class TextLabelTable extends Table
{
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String TEXT = "text";
	public static final String HIGHVALUE = "highvalue";
	public static final String LOWVALUE = "lowvalue";
	
	public static final String MAXX = "maxx";
	public static final String MINY = "miny";

	
	public TextLabelTable()
    {
		addColumn(STARTTIME, Date.class);
		addColumn(ENDTIME, Date.class);
		addColumn(TEXT, String.class);		
		addColumn(HIGHVALUE, double.class);		
		addColumn(LOWVALUE, double.class);
		addColumn(MAXX, double.class);
		addColumn(MINY, double.class);	

    }

	/**
	 * Appends a row and returns its index. MAXX and MINY keep their column defaults here, so other
	 * code must fill them.
	 */
	public int addLabel(Date startTime, Date endtime, double highvalue, double lowvalue, String textlabel)
	{
		int row = addRow();
		set(row, STARTTIME, startTime);
		set(row, HIGHVALUE, highvalue);
		set(row, LOWVALUE, lowvalue);
		set(row, ENDTIME, endtime);
		set(row, TEXT, textlabel);
		return row;
	}
	
}
