/*
 * Edge tuple whose relation kind is a string in the "relationType" column. The predicates compare
 * it against the three known kinds, so an unset or different value matches none of them.
 */
package at.ac.tuwien.cs.timeview.model;

import prefuse.data.tuple.TableEdge;

public class ActivityRelation extends TableEdge {

    public static final String TYPE = "relationType";
    
    public static final String PARENT_CHILD_TYPE="Parent-Child";
    public static final String START_START_TYPE="Start-Start";
    public static final String END_START_TYPE="End-Start";

    public String getType() {
        return getString(TYPE);
    }

    public void setType(String type) {
        setString(TYPE, type);
    }

    public boolean isParentChildRelation() {
        return PARENT_CHILD_TYPE.equals(getType());
    }

    public boolean isStartStartRelation() {
        return START_START_TYPE.equals(getType());
    }

    public boolean isEndStartRelation() {
        return END_START_TYPE.equals(getType());
    }

    /**
     * The cast requires the graph's node tuples to be Activity instances.
     */
    public Activity getSourceActivity() {
        return (Activity) getSourceNode();
    }

    public Activity getTargetActivity() {
        return (Activity) getTargetNode();
    }

	public String toString() {
		return getType()+": "+getSourceNode()+" -> "+getTargetNode();
	}
}
