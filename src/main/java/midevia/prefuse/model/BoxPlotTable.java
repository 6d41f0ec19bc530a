/*
 * Holds one row per box plot: the time span it covers and five statistics (minimum, 25% quartile,
 * median, 75% quartile, maximum) as doubles. Five more double columns hold screen positions (maxy,
 * miny, quartile_25, quartile_75, maxx), and addBoxPlot does not write them.
 */
package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.Table;

public class BoxPlotTable extends Table
{
    public static final String STARTTIME = "starttime";
    public static final String ENDTIME = "endtime";
    public static final String MAXIMUM = "maximum";
    public static final String MINIMUM = "minimum";
    public static final String MEDIAN = "median";
    public static final String QUARTILE25 = "quartile25";
    public static final String QUARTILE75 = "quartile75";

    public static final String MAX_Y = "maxy";
    public static final String MIN_Y = "miny";
    /**
     * These screen-position names differ from the QUARTILE25 and QUARTILE75 statistic names only
     * by an underscore, so mixing them up reads the wrong column.
     */
    public static final String QUARTILE25_Y = "quartile_25";
    public static final String QUARTILE75_Y = "quartile_75";
    public static final String MAX_X = "maxx";

    public BoxPlotTable()
    {
	addColumn(STARTTIME, Date.class);
	addColumn(ENDTIME, Date.class);
	addColumn(MAXIMUM, double.class);
	addColumn(MINIMUM, double.class);
	addColumn(MEDIAN, double.class);
	addColumn(QUARTILE25, double.class);
	addColumn(QUARTILE75, double.class);
	addColumn(MAX_Y, double.class);
	addColumn(MIN_Y, double.class);
	addColumn(QUARTILE25_Y, double.class);
	addColumn(QUARTILE75_Y, double.class);
	addColumn(MAX_X, double.class);
    }

    /**
     * The parameter order is median, max, min, then the two quartiles, which differs from the
     * column order. Only the time span and statistics are written, and the index of the appended
     * row is returned.
     */
    public int addBoxPlot(Date startTime, Date endtime, double med, double max,
	    double min, double quantil25, double quantil75)
    {
	int row = addRow();
	set(row, STARTTIME, startTime);
	set(row, ENDTIME, endtime);
	set(row, MAXIMUM, max);
	set(row, MINIMUM, min);
	set(row, MEDIAN, med);
	set(row, QUARTILE25, quantil25);
	set(row, QUARTILE75, quantil75);

	return row;

    }

}
