/*
 * Directed prefuse graph whose nodes are Activity rows and whose edges are typed ActivityRelation
 * rows, filled by the project reader. Every activity added without a parent is hung beneath a
 * single virtual root. That root is created by the first such call and then grows in name and time
 * span with each further one. Parent-child links and scheduling relations are both plain edges,
 * told apart only by their type string.
 */
package at.ac.tuwien.cs.timeview.model;

import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

import prefuse.data.Graph;
import prefuse.data.Tuple;
import prefuse.data.expression.AbstractPredicate;
import prefuse.data.expression.Predicate;
import prefuse.data.tuple.TableTuple;
import prefuse.data.tuple.TupleManager;

/**
 * Contains all activities and relations between activities
 */
public class ActivityGraph extends Graph {
    private final Logger log = Logger.getLogger(getClass());
    private Activity virtualRoot;

    public ActivityGraph() {
        // Directed, so every edge runs from the first activity passed to addRelation to the
        // second; the reader passes the predecessor first.
        super(true); // Directed Graph
        // Creates one column for each field name that Activity reads or writes, so a field added
        // to Activity needs its column here.
        getNodeTable().addColumn(Activity.NAME,String.class);
        getNodeTable().addColumn(Activity.EARLIEST_START,Date.class);
        getNodeTable().addColumn(Activity.LATEST_START,Date.class);
        getNodeTable().addColumn(Activity.EARLIEST_END,Date.class);        
        getNodeTable().addColumn(Activity.LATEST_END,Date.class);
        getNodeTable().addColumn(Activity.MAXIMUM_DURATION,long.class);
        getNodeTable().addColumn(Activity.MINIMUM_DURATION,long.class);
        getNodeTable().addColumn(Activity.MAX_START,Date.class);
        getNodeTable().addColumn(Activity.MIN_START,Date.class);
        getNodeTable().addColumn(Activity.REAL_START,Date.class);
        getNodeTable().addColumn(Activity.REAL_END,Date.class);
        getEdgeTable().addColumn("relationType",String.class);
        
        // Makes the graph hand out Activity and ActivityRelation objects for nodes and edges,
        // which the casts in getActivity, addActivity and addRelation rely on.
        TupleManager nodes = new TupleManager(getNodeTable(),this,Activity.class);
        TupleManager edges = new TupleManager(getEdgeTable(),this,ActivityRelation.class);
        setTupleManagers(nodes,edges);
    }
    
    public Activity getVirtualRoot() {
        return virtualRoot;
    }
    
    /**
     * Looks up by node table row; the project reader stores this row as the task ID so that it can
     * find activities again when adding relations.
     */
    public Activity getActivity(int row) {
        return (Activity)getNode(row);
    }
    
    public String getName() {
        // Without any root-level activity there is no name; otherwise the name is the comma-joined
        // list of the root-level names.
        if ( virtualRoot == null ) return null;
        return virtualRoot.getName();
    }
    public Activity addActivity(Activity parent,String name,Date earliestStart,Date latestStart,Date earliestEnd,Date latestEnd) {
        if ( name == null ) {
            log.warn("adding activity with no name.");
            name = "<no name>";
        }
        // A missing parent is replaced by the virtual root, so afterwards the parent is never null
        // and even a top-level activity ends up as the root's child.
        if ( parent == null ) {
            parent = adjustVirtualRoot(name, earliestStart, latestStart, earliestEnd, latestEnd);
        }
        Activity activity = (Activity)addNode();
        activity.setName(name);
        activity.setEarliestStart(earliestStart);
        activity.setLatestStart(latestStart);
        activity.setEarliestEnd(earliestEnd);
        activity.setLatestEnd(latestEnd);
        if ( parent != null ) {
            addChild(parent,activity);
        }
        log.debug("added Activity: "+activity+(parent!=null?" as child of "+parent:" as root."));
        return activity;
    }
    
    public ActivityRelation addChild(Activity parent, Activity child) {
        return addRelation("Parent-Child",parent,child);
    }
        
    public ActivityRelation addRelation(String type,Activity activity, Activity related) {
        ActivityRelation relation = (ActivityRelation)addEdge(activity,related);
        relation.setType(type);
        log.debug("added Relation:"+relation);
        return relation;
    }
  
    public Iterator<TableTuple> findActivities(String name) {
        Predicate p = new ActivityNamePredicate(name);
        Iterator<TableTuple> foundIter = getNodes().tuples(p);
        return foundIter;
    }
    
    /**
     * Adjusts the values of the virtual root so that 
     * - min(earliest start of all activities added to virtual root)
     * - max(latest end of all activities added to virtual root)
     * @param name
     * @param earliestStart
     * @param latestStart
     * @param earliestEnd
     * @param latestEnd
     * @return the virtual root
     */
    private Activity adjustVirtualRoot(String name, Date earliestStart, Date latestStart, Date earliestEnd, Date latestEnd) {
        // if no virtual root then create one
        if ( virtualRoot == null ) {
            // A fresh root copies the first activity's name, uses its earliest start for both
            // start bounds and uses its latest end for both end bounds.
            virtualRoot = (Activity)addNode();
            virtualRoot.setName(name);
            virtualRoot.setEarliestStart(earliestStart);
            virtualRoot.setLatestStart(earliestStart);
            virtualRoot.setEarliestEnd(latestEnd);
            virtualRoot.setLatestEnd(latestEnd);
        } else {
            // if virtual root already exists, then append the name
            virtualRoot.setName(virtualRoot.getName()+", "+name);
        }
        
        // adjust earliest start; a missing date leaves the root as it is, and a root without a
        // start takes the first one given
        if ( earliestStart != null && (!virtualRoot.hasEarliestStart() || earliestStart.compareTo(virtualRoot.getEarliestStart()) < 0) ) {
            // The latest start moves together with the earliest start, so both start bounds come
            // from one activity. For example, a root starting on day 5 and a new activity starting
            // on day 3 give the root that activity's two start bounds.
            virtualRoot.setEarliestStart(earliestStart); 
            virtualRoot.setLatestStart(latestStart);
            log.debug("setting root start:"+virtualRoot.getRealStart());
        }
        
        // adjust latest end
        if ( latestEnd != null && latestEnd.compareTo(virtualRoot.getLatestEnd()) > 0 ) {
            // Likewise, both end bounds are copied from the activity that pushes the latest end
            // later, for example a day-9 end over a root ending on day 7.
            virtualRoot.setLatestEnd(latestEnd);
            virtualRoot.setEarliestEnd(earliestEnd);
            log.debug("setting root end:"+virtualRoot.getRealEnd());
        }
        
        return virtualRoot;
    }  
    
    class ActivityNamePredicate extends AbstractPredicate {
        private String name;
        
        public ActivityNamePredicate(String name) {
            // Names are compared with String.equals, so matching is exact and case-sensitive, and
            // a null search name is rejected up front.
            if ( name == null ) throw new IllegalArgumentException();
            this.name = name;
        }
        public boolean getBoolean(Tuple tuple) {
            return name.equals(tuple.getString(Activity.NAME));
        }
    }
}
