/*
 * Keeps an ordered list of QualitativeArea intervals on one value axis and answers lookups against
 * it. Construction or setDefaultRange resets the list to one closed area covering all finite
 * doubles. setLowRange and setHighRange then carve a new area off the bottom or top, trimming or
 * dropping the existing areas it overlaps and appending the new one. getDescription returns the
 * first area that contains a value, and the two getBorder methods derive a boundary from the
 * areas' end or start values. A unit string is stored alongside.
 */
package midevia.model;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import prefuse.util.ColorLib;

/**
 * Manages the qualitative areas of a value range.
 */

public class QualitativeAreaManager {

    /**
     * List order matters: getDescription and getBorderForColors take the first match,
     * getBorderForValues the last, and both range setters append at the end.
     */
    private Vector<QualitativeArea> qualitativeAreas = new Vector<QualitativeArea>();
    private String m_unit = "";

//	-------------------------------------------------------------------------/
//	--------------------------Kunstruktoren----------------------------------/
//	-------------------------------------------------------------------------/
    public QualitativeAreaManager() {
        this(ColorLib.color(Color.green));
    }

    public QualitativeAreaManager(int color) {
        this.setDefaultRange(color);
    }
    //	-------------------------------------------------------------------------/

    //	-------------------------------------------------------------------------/
    //	---------------------------Default Range-------------------------------/
    //	-------------------------------------------------------------------------/
    public QualitativeArea setDefaultRange(int color) {
        // The list is replaced rather than cleared, so a Vector obtained earlier from
        // getQualitativeAreas keeps the old areas.
        qualitativeAreas = new Vector<QualitativeArea>();
        // The 0 bounds are overwritten by setStartMin and setEndMax below, leaving the closed area
        // [-MAX_VALUE, MAX_VALUE].
        QualitativeArea defaultRange = new QualitativeArea(color, 0, 0, true);
        defaultRange.setStartMin();
        defaultRange.setEndMax();

        qualitativeAreas.add(defaultRange);
        return defaultRange;
    }
    //	-------------------------------------------------------------------------/

    public QualitativeArea setDefaultRange(int color, String description) {
        QualitativeArea defaultRange = this.setDefaultRange(color);
        defaultRange.setDescription(description);
        return defaultRange;
    }
    //	-------------------------------------------------------------------------/
    //	-----------------------------Low Range-----------------------------------/
    //	-------------------------------------------------------------------------/

    public QualitativeArea setLowRange(int color, double rangeEnd) {
        // The new area is closed at both ends and runs from -MAX_VALUE up to and including
        // rangeEnd.
        QualitativeArea lowRange = new QualitativeArea(color, 0, rangeEnd, true);
        lowRange.setStartMin();

        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();

            // An existing area that starts at or below rangeEnd is dropped when it also ends
            // there. Otherwise it is cut to begin at rangeEnd with an open start, so rangeEnd
            // itself belongs only to the new low area. Areas wholly above rangeEnd are untouched.
            // Example: on the default [-MAX, MAX], setLowRange(c, 10) reopens it as (10, MAX] and
            // appends [-MAX, 10].
            if (qa.getStart() <= rangeEnd) {
                if (qa.getEnd() <= rangeEnd) {
                    it.remove();
                } else {
                    qa.setStart(rangeEnd);
                    qa.setStartInclude(false);
                }
            }
        }
        // The new area is added after the loop, so its own pass never trims or removes it.
        qualitativeAreas.add(lowRange);

        return lowRange;
    }
    //	-------------------------------------------------------------------------/

    public QualitativeArea setLowRange(int color, double rangeEnd, String description) {
        QualitativeArea lowRange = this.setLowRange(color, rangeEnd);
        lowRange.setDescription(description);
        return lowRange;
    }
    //	-------------------------------------------------------------------------/
    //	-----------------------------High Range----------------------------------/
    //	-------------------------------------------------------------------------/

    public QualitativeArea setHighRange(int color, double rangeStart) {
        // This mirrors setLowRange: the new area is closed and runs from rangeStart to MAX_VALUE.
        QualitativeArea highRange = new QualitativeArea(color, rangeStart, 0, true);
        highRange.setEndMax();

        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();

            // Areas lying entirely at or above rangeStart are removed. Areas that straddle it are
            // cut to end just below rangeStart, so that value belongs only to the new high range.
            if (qa.getEnd() >= rangeStart) {
                if (qa.getStart() >= rangeStart) {
                    it.remove();
                } else {
                    // Example: starting from (10, MAX] and [-MAX, 10], setHighRange(c, 50) turns
                    // the first into the open (10, 50), leaves [-MAX, 10] alone and appends [50,
                    // MAX].
                    qa.setEnd(rangeStart);
                    qa.setEndInclude(false);
                }
            }
        }
        qualitativeAreas.add(highRange);

        return highRange;
    }
    //	-------------------------------------------------------------------------/

    public QualitativeArea setHighRange(int color, double rangeStart, String description) {
        QualitativeArea highRange = this.setHighRange(color, rangeStart);
        highRange.setDescription(description);
        return highRange;
    }
    //	-------------------------------------------------------------------------/
    //	-------------------------------------------------------------------------/

    public Vector<QualitativeArea> getQualitativeAreas() {
        // Returns the internal Vector itself, so changes made through it alter this manager's
        // areas until setDefaultRange replaces the list.
        return qualitativeAreas;
    }

    public void printAreas() {

        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();
            // indexOf compares with equals, which QualitativeArea does not override, so it reports
            // the area's own position.
            System.out.println(qa + " " + qualitativeAreas.indexOf(qa));
        }
    }
    //	-------------------------------------------------------------------------/
    //	-----------------------------Sonstiges----------------------------------/
    //	-------------------------------------------------------------------------/

    public String getDescription(double value) {
        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();

            // When areas overlap, the earliest in the list wins. NaN, or a value outside every
            // area, yields the empty string.
            if (qa.isInside(value)) {
                return qa.getDescription();
            }
        }
        return "";
    }

    /**
     * get the border y value for two given data point colors
     */
    public double getBorderForColors(int color1, int color2) {
        // Takes the first area with color1 and the first with color2, and returns the lower of
        // their two end values. Example: with [-MAX, 10] red, (10, 50) green and [50, MAX] blue,
        // asking for green and blue gives min(50, MAX) = 50. If either color is absent, the loops
        // finish and the method returns 0.
        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();
            if (qa.getColor() == color1) {

                Iterator<QualitativeArea> it2 = qualitativeAreas.iterator();

                while (it2.hasNext()) {
                    QualitativeArea qa2 = it2.next();
                    if (qa2.getColor() == color2) {
                        if (qa.getEnd() > qa2.getEnd()) {
                            return qa2.getEnd();
                        } else {
                            return qa.getEnd();
                        }

                    }
                }

            }
        }
        return 0;
    }

    /**
     * get the border y value for two given y values
     */
    public double getBorderForValues(double value1, double value2) {
        // Both start as open areas of color 0 with start and end 0. If a value lies in no area,
        // its side keeps those bounds.
        QualitativeArea firstArea = new QualitativeArea(0, 0, 0);
        QualitativeArea secondArea = new QualitativeArea(0, 0, 0);

        // Swapping makes value1 the lower value, so the argument order does not change the result.
        if (value1 > value2) {
            double buff = value1;
            value1 = value2;
            value2 = buff;
        }

        Iterator<QualitativeArea> it = qualitativeAreas.iterator();

        while (it.hasNext()) {
            QualitativeArea qa = it.next();

            // The same bound tests as isInside are applied to each value. A later matching area
            // overwrites an earlier one, so the last containing area in the list is kept.
            if (qa.getStartInclude() && qa.getEndInclude()) {
                if (value1 >= qa.getStart() && value1 <= qa.getEnd()) {
                    firstArea = qa;
                }
            } else if (qa.getStartInclude() && !qa.getEndInclude()) {
                if (value1 >= qa.getStart() && value1 < qa.getEnd()) {
                    firstArea = qa;
                }
            } else if (!qa.getStartInclude() && qa.getEndInclude()) {
                if (value1 > qa.getStart() && value1 <= qa.getEnd()) {
                    firstArea = qa;
                }
            } else if (!qa.getStartInclude() && !qa.getEndInclude()) {
                if (value1 > qa.getStart() && value1 < qa.getEnd()) {
                    firstArea = qa;
                }
            }

            if (qa.getStartInclude() && qa.getEndInclude()) {
                if (value2 >= qa.getStart() && value2 <= qa.getEnd()) {
                    secondArea = qa;
                }
            } else if (qa.getStartInclude() && !qa.getEndInclude()) {
                if (value2 >= qa.getStart() && value2 < qa.getEnd()) {
                    secondArea = qa;
                }
            } else if (!qa.getStartInclude() && qa.getEndInclude()) {
                if (value2 > qa.getStart() && value2 <= qa.getEnd()) {
                    secondArea = qa;
                }
            } else if (!qa.getStartInclude() && !qa.getEndInclude()) {
                if (value2 > qa.getStart() && value2 < qa.getEnd()) {
                    secondArea = qa;
                }
            }
        }

        // When the lower value's area ends before the higher value's area, the result is the lower
        // area's end; otherwise it is the lower area's start. Example with the areas above: values
        // 5 and 30 give 10, the end of [-MAX, 10]. Values 20 and 30 share (10, 50) and give its
        // start, 10.
        if (firstArea.getEnd() < secondArea.getEnd()) {
            return firstArea.getEnd();
        } else {
            return firstArea.getStart();
        }
    }

    /**
     * set Unit of the diagram
     */
    public void setUnit(String unit) {
        // The unit is only stored and returned here; it defaults to the empty string.
        m_unit = unit;
    }

    /**
     * get Unit of the diagram
     */
    public String getUnit() {
        return m_unit;
    }
    //	-----------------------------/
}
