package at.ac.tuwien.cs.timeview;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** Writes small MPX plans: each task is "name,outline level,start,finish,start1,finish1,predecessors". */
public class TestPlans {

	/**
	 * Relative to the working directory, so the tests must run from the project root.
	 */
	public static final File PLAN = new File("examples/plan.mpx");

	public static File write(String fileName, String... tasks) throws IOException {
		// The field line lists eight field numbers: the seven task values in their order, then the
		// ID that writeRaw appends.
		return writeRaw(fileName, "61,1,3,50,51,60,61,70,90", tasks);
	}

	/** Writes the tasks with the given field line (record 61); each task gets an ID at the end. */
	public static File writeRaw(String fileName, String fields, String... tasks) throws IOException {
		// All test plans share one directory; a file of the same name is overwritten.
		File dir = new File(System.getProperty("java.io.tmpdir"), "timeview-test");
		dir.mkdirs();
		File file = new File(dir, fileName);
		Writer w = new FileWriter(file);
		// The header lines are fixed; only the field line and the tasks vary.
		w.write("MPX,Microsoft Project for Windows,4.0,ANSI\n10,$,1,2,\",\",.\n"
				+ "11,2,0,1,8.00,40.00,$10.00/h,$15.00/h,1,0\n12,1,0,480,/,:,am,pm,20,20\n" + fields + "\n");
		for (int i = 0; i < tasks.length; i++) {
			// IDs start at 1 and follow the order of the tasks.
			w.write("70," + tasks[i] + "," + (i + 1) + "\n");
		}
		w.close();
		return file;
	}
}
