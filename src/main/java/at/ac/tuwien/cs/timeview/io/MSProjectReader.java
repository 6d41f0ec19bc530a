package at.ac.tuwien.cs.timeview.io;

import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timeview.model.ActivityGraph;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.sf.mpxj.Duration;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXReader;
import net.sf.mpxj.reader.AbstractProjectReader;

import org.apache.log4j.Logger;

/**
 * Reads an MS Project plan file. Transforms the corresponding dates
 * into the ActivityModel data structure as required
 * by the ActivityDisplay.
 */
public class MSProjectReader {
	private final Logger log = Logger.getLogger(getClass());
	/**
	 * Schema constants choose which task date fields addTask reads.
	 */
	public static final int DEFAULT_SCHEMA = 0;
	public static final int PERT_SCHEMA = 1;
	public static final int PLANNINGLINE_SCHEMA = 2;
	
	private int schematype = DEFAULT_SCHEMA;
	
	public MSProjectReader()
	{
		this(DEFAULT_SCHEMA);
	}
	public MSProjectReader(int schemaType)
	{
		this.schematype = schemaType;
	}
	public ActivityGraph readFile(File file) throws Exception {
		return readFile(file,null);
	}
	/**
	 * Adds to the given graph when one is passed, so several files can share one graph; otherwise
	 * a new graph is created.
	 */
	public ActivityGraph readFile(File file, ActivityGraph activityModel) throws Exception {
		
		ProjectFile projectFile = prepareFile(file);

		if ( projectFile == null ) {
			throw new IllegalArgumentException("Project File must not be null");
		}
		
	    if (activityModel == null)
        	activityModel = new ActivityGraph();        	

		return fillActivityModel(file,projectFile, activityModel);		
	}
	
	private ActivityGraph fillActivityModel(File file, ProjectFile projectFile, ActivityGraph activityModel) {
	    List<Task> rootList = projectFile.getChildTasks();
	    Activity parent = null;
		// Several top-level tasks get one parent named after the file; with a single root that
		// task becomes the top itself.
		if (rootList.size() > 1) {
	        // More than one root row
		    log.debug("more than one root row. adding virtual root");
            // Strips the extension, if the file name has one.
            String name = file.getName();
            if (name.lastIndexOf('.') >= 0) name = name.substring(0,name.lastIndexOf('.'));
	        parent = activityModel.addActivity(null,name,projectFile.getStartDate(),null,null,projectFile.getFinishDate());
	    } 
        addTasks(activityModel,parent, rootList);	    
		// Relations are added only after all tasks, because addTask replaces each task ID with its
		// graph row and addRelations looks activities up by that ID.
		addRelations(activityModel,projectFile.getAllTasks());
		
		return activityModel;
	}
	
	private void addTasks(ActivityGraph activityModel, Activity parent, List<Task> tasks) {
	    for ( Task task : tasks ) {
            addTask(activityModel,parent,task);
	    }
	}
	private void addTask(ActivityGraph activityModel, Activity parent, Task task) {

            String name = task.getName();	
            
			Date earliestStart, latestEnd, latestStart, earliestEnd;
			
			// The default schema reads Start and Finish as earliest start and latest end, and
			// Start1 and Finish1 as latest start and earliest end.
			if(schematype == PERT_SCHEMA)
			{
				earliestStart = task.getEarlyStart();  	// ES
				latestEnd = task.getLateFinish();	   	// LF	
				latestStart = task.getLateStart();	   	// LS
				earliestEnd = task.getEarlyFinish(); 	// EF		
			}
			else if(schematype == PLANNINGLINE_SCHEMA)
			{
				earliestStart = task.getStart(1);
				latestEnd = task.getFinish(1);
				latestStart = task.getStart(2);
				earliestEnd = task.getFinish(2);
			}
			else
			{
				earliestStart = task.getStart();  	// ES
				latestEnd = task.getFinish();	   	// LF	
				latestStart = task.getStart(1);	   	// LS
				earliestEnd = task.getFinish(1); 	// EF
			}
			// test duration conversion
			convertDuration(task.getParentFile(), earliestStart, latestEnd, task.getDuration(), task.getDuration(1));
			convertDuration(task.getParentFile(), earliestStart, latestEnd, task.getDuration(), task.getDuration(2));


           Activity activity = activityModel.addActivity(parent,name,earliestStart,latestStart,earliestEnd,latestEnd);
            // Overwrites the task ID with the node row so later lookups by ID find this activity.
            task.setID(activity.getRow());
            addTasks(activityModel,activity,task.getChildTasks());            
	}
	
	private void addRelations(ActivityGraph activityModel, List<Task> tasks) {
	   
        for ( Task task : tasks ) {
            Activity activity = activityModel.getActivity(task.getID());
			if ( activity != null ) {
				List<Relation> relationsFromTask = task.getPredecessors();
				if ( relationsFromTask == null ) {
					continue;
				}
				for ( Relation relationFromTask : relationsFromTask ) {
				    Activity relationActivity = activityModel.getActivity(relationFromTask.getTargetTask().getID());
                    if ( relationActivity == null ) {
                        log.warn("activity for related task not found: "+relationFromTask.getTargetTask().getName());
                        continue;
                    }
                    
                    // Only start-start and finish-start predecessors become edges, running from
                    // predecessor to successor; other types are logged and skipped.
                    if ( RelationType.START_START.equals(relationFromTask.getType()) ) {
                        activityModel.addRelation("Start-Start",relationActivity,activity);
                    } else
                    if ( RelationType.FINISH_START.equals(relationFromTask.getType()) ) {
                        activityModel.addRelation("End-Start",relationActivity,activity);
                    } else {
                        log.warn("relation not supported: "+relationFromTask);
                    }
				}
			} else {
				log.warn("activity for task not found: [" + task.getID() + "]" + task.getName());
			}
		}  	
	}
	
/**
 * Converts both durations to minutes using the project's settings and warns
 * when the unit of the duration to convert may not convert exactly.
 * The converted values are not used further.
 * 
 * @param parentFile the project file supplying the conversion settings
 * @param start earliest start
 * @param end latest end
 * @param all duration between earliest start and latest end as specified in projectfile
 * @param toconvert the duration to be converted
 */
	private void convertDuration(ProjectFile parentFile, Date start, Date end, Duration all, Duration toconvert)
	{
	// NULL checks
	if(start == null || end == null || all == null || toconvert == null)
		return;

	// nothing to convert for empty or negative durations
	if(toconvert.getDuration() <= 0)
		return;

	// check for non-convertable units
	if(toconvert.getUnits().getValue() > TimeUnit.WEEKS.getValue())
	{
		// Unit values above WEEKS are treated as not exactly convertible to minutes.
		System.out.println("Converted duration may not be exact");
	}
	
	all = all.convertUnits(TimeUnit.MINUTES, parentFile.getProjectHeader() );
	toconvert = toconvert.convertUnits(TimeUnit.MINUTES, parentFile.getProjectHeader() );

	if(all.getDuration() < toconvert.getDuration())
		return;
	if(all.getDuration() == toconvert.getDuration())
		return;
	}

	public static boolean canRead(File file) {
	    // Matches by extension only and is case sensitive, so ".MPP" is rejected.
	    if ( file.getName().endsWith(".mpx") || file.getName().endsWith(".mpp") )
	        return true;
	    else
	        return false;
	}
	
	private ProjectFile prepareFile(File file) throws Exception {
		
		ProjectFile projectFile = null;
		
		// Tries MPX first; an MPXJException means another format and moves on to the MPP reader,
		// whose failure propagates to the caller.
		AbstractProjectReader reader = new MPXReader();

		try {
			projectFile = reader.read(file);
		} catch (final MPXJException ex) {
			log.info(file + " is not in mpx format. trying mpp...");
		}

		// fall back to the mpp format
		if (projectFile == null) {
			reader = new MPPReader();
			projectFile = reader.read(file);	
		}

		
		return projectFile;

	}
}
