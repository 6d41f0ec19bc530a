package at.ac.tuwien.cs.timevis;

import javax.swing.event.ChangeListener;

/**
 * Interface for time scale classes that calculate the
 * date at a specific point of a timeline and vice versa.
 * The classes have to implement a mapping or transformation function
 * between a timeline's horizontal value and the date.
 */
public interface TimeScale {
	
	/**
	 * Returns the milliseconds to draw/show per pixel.
	 * @return the milliseconds per pixel value
	 */
	public long getMillisPerPixel();
	
	/**
	 * Returns the TimeUnitProvider that is used to calculate the
	 * time/date values.
	 * @return TimeUnitProvider instance
	 */
	public TimeUnitProvider getTimeUnitProvider();
	
	/**
	 * Minimum amount of pixel per unit to show.
	 * @return the minimum amount of pixel per unit to show 
	 */
	public int getMinimumPixelPerUnit();
	
	/**
	 * Returns the currently used TimeUnit object.
	 * @return the currently used TimeUnit
	 */
	public TimeUnit getTimeUnit();
	
	/**
	 * Returns the first date that is mapped to pixel "zero".
	 * @return the start date
	 */
	public long getStartDate();
	
	/**
	 * Returns the date in the timeline at the indicated horizontal pixel value.
	 * @param h the horizontal pixel value of the timeline to return the date for
	 * @return the date according to the h value on the timeline
	 */
	public long getDateAtPixel(int h);
	
	/**
	 * Returns the date in the timeline at the indicated horizontal pixel value.
	 * @param h the horizontal pixel value of the timeline to return the date for
	 * @param rounding if true the returned date is rounded, else
	 * the exact calculated date is returned
	 * @return the date according to the h value on the timeline
	 */
	public long getDateAtPixel(int h, boolean rounding);
	
	/**
	 * Returns the horizontal pixel value of the indicated date.
	 * @param date the date to return the horizontal pixel value of
	 * @return the horizontal pixel value of the date in the timeline
	 */
	public int getPixelForDate(long date);
	
	/**
	 * A Swing ChangeEvent carries only its source, so a listener must query this scale again for
	 * the new start date, unit or millis per pixel.
	 */
	public void addChangeListener(ChangeListener listener);
	/**
	 * Pass the same listener instance that was registered with addChangeListener.
	 */
	public void removeChangeListener(ChangeListener listener);

}
