/*
 * Defines a prefuse table for axis labels, with one row per labelled value range: its upper and
 * lower bound, an int color, a miny column, lowest and highest flags and a unit string.
 */
package midevia.prefuse.model;

import prefuse.data.Table;

public class AxisLabelTable extends Table{
	
	public static final String UPPER = "upper";
	public static final String LOWER = "lower";
	public static final String COLOR = "color";
	public static final String MINY = "miny";
	public static final String LOWEST = "lowest";
	public static final String HIGHEST = "highest";
	public static final String UNIT = "unit";
	

	public AxisLabelTable()
	    {  
		addColumn(UPPER, double.class);
		addColumn(LOWER, double.class);
		addColumn(COLOR, int.class);
		addColumn(MINY, int.class);
		addColumn(LOWEST, boolean.class);
		addColumn(HIGHEST, boolean.class);
		addColumn(UNIT, String.class);
		
	}

	/**
	 * Appends one row and fills every column except MINY, which keeps its column default until
	 * other code sets it, then returns the new row index. The lower bound comes before the upper
	 * bound in the parameter list.
	 */
	public  int addAxisLabel(int color, double valueLower, double valueUpper, boolean isLowest, boolean isHigh, String unit)
	{
		 
		int row = addRow();
		set(row, COLOR, color);
		set(row, LOWER, valueLower);
		set(row, UPPER, valueUpper);
		set(row, LOWEST, isLowest);
		set(row, HIGHEST, isHigh);
		set(row, UNIT, unit);

		return row;

	}


}
