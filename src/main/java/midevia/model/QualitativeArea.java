/*
 * Models one interval on a numeric axis with an int color, a start and an end bound that are each
 * open or closed, and an optional description. Constructors set color and bounds, setters change
 * them later, and isInside tests a value against the bounds according to the two inclusion flags.
 * QualitativeAreaManager builds and reshapes these objects. toString renders one as its color
 * followed by the interval.
 */
package midevia.model;

import java.awt.Color;

import prefuse.util.ColorLib;

/**
 * Represents one abstraction data point.
 */

public class QualitativeArea {
    /**
     * Every constructor overwrites color, start and end, so these initial values never survive
     * construction. The inclusion flags stay false (both bounds open) unless a constructor or
     * setter changes them, and the description stays empty.
     */
    private int color = ColorLib.color(Color.green);
    private Double start = new Double(Double.MIN_VALUE);
    private Double end = new Double(Double.MAX_VALUE);
    private boolean includeStart = false;
    private boolean includeEnd = false;
    private String description = "";
//	-------------------------------------------------------------------------/
//	--------------------------Kunstruktoren----------------------------------/
//	-------------------------------------------------------------------------/
    public QualitativeArea(int ncolor, double nstart, double nend) {
        this.color = ncolor;
        this.start = new Double(nstart);
        this.end = new Double(nend);
    }

    /**
     * One flag is applied to both bounds, so true gives a closed interval [start, end] and false
     * an open one.
     */
    public QualitativeArea(int ncolor, double nstart, double nend, boolean include) {
        this.color = ncolor;
        this.start = new Double(nstart);
        this.end = new Double(nend);
        this.includeStart = include;
        this.includeEnd = include;
    }

    public QualitativeArea(int ncolor, double nstart, double nend, boolean startInclude, boolean endInclude) {
        this.color = ncolor;
        this.start = new Double(nstart);
        this.end = new Double(nend);
        this.includeStart = startInclude;
        this.includeEnd = endInclude;
    }
//	-------------------------------------------------------------------------/
//	-------------------------------------------------------------------------/
//	-------------------------------------------------------------------------/

    /**
     * determinedes if an value is inside this qualitative abstraktion area
     */
    public boolean isInside(double value) {
        // Each branch handles one of the four flag combinations, so exactly one runs. A value
        // equal to a closed bound counts as inside, and NaN fails every comparison and falls
        // through to false. Example: start 10, end 50, includeStart false, includeEnd true gives
        // false for 10 and true for 50.
        if (this.includeEnd && this.includeStart) {
            if (value <= this.end && value >= this.start) {
                return true;
            }
        } else if (!this.includeEnd && !this.includeStart) {
            if (value < this.end && value > this.start) {
                return true;
            }
        } else if (!this.includeEnd && this.includeStart) {
            if (value < this.end && value >= this.start) {
                return true;
            }
        } else if (this.includeEnd && !this.includeStart) {
            if (value <= this.end && value > this.start) {
                return true;
            }
        }
        return false;
    }

//	-------------------------------------------------------------------------/
//	-----------------------------Getter/ Setter------------------------------/
//	-------------------------------------------------------------------------/
    /**
     * set optional start border [>=start_double_value]
     */
    public void setStartInclude(boolean newInclude) {
        this.includeStart = newInclude;
    }

    public boolean getStartInclude() {
        return this.includeStart;
    }
    /**
     * set optional end border [<=end_double_value]
     */

    public void setEndInclude(boolean newInclude) {
        this.includeEnd = newInclude;
    }

    public boolean getEndInclude() {
        return this.includeEnd;
    }
    /**
     * set abstraktion data point color
     */

    public void setColor(int newColor) {
        this.color = newColor;
    }

    public int getColor() {
        return this.color;
    }
    /**
     * set start Wert des Datenpunktes
     */

    public void setStart(double newStart) {
        // Stored boxed; getStart unboxes it again, so callers only see primitive doubles.
        this.start = new Double(newStart);
    }

    public double getStart() {
        return this.start;
    }
    /**
     * set end Wert des Datenpunktes
     */

    public void setEnd(double newEnd) {
        this.end = new Double(newEnd);
    }

    public double getEnd() {
        return this.end;
    }
    /**
     * Setzt einen minimalen Start Wert
     */

    public void setStartMin() {
        // The negative of MAX_VALUE is the most negative finite double, so every finite value
        // passes the start test.
        this.start = -Double.MAX_VALUE;
    }
    /**
     * Setzt einen maximalen End Wert
     */

    public void setEndMax() {
        // The manager calls this with setStartMin to build an area that spans all finite doubles.
        this.end = Double.MAX_VALUE;
    }
    //	------------------------------------------------------------------------/

    /**
     * Setzt einen optionalen Namen
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Gibt den optionalen Namen eines QualitativeAreas zurueck
     */

    public String getDescription() {
        return this.description;
    }
    //	------------------------------------------------------------------------/
    //	-----------------------------Sonstiges----------------------------------/
    //	-------------------------------------------------------------------------/

    @Override
    public String toString() {
        // The color part is the java.awt.Color returned by ColorLib.getColor, printed through its
        // own toString. Example: start 10, end 50 with only the end closed yields the color text
        // followed by ": 10.0<x<=50.0".
        String str = ColorLib.getColor(color) + ": "
                + start + ((includeStart) ? "<=x" : "<x")
                + ((includeEnd) ? "<=" : "<") + end;
        return str;
    }
}
