/*
 * Checks and completes the time constraints of graph activities: earliest and latest start and end
 * dates plus minimum and maximum durations, any of which may be absent. process(Activity) first
 * rejects contradictory values, then derives missing durations and dates from the given ones, and
 * finally places the min and max duration sliders inside the allowed windows, writing each result
 * back to the activity. With randomize set, it instead fills each activity with random constraints
 * built from its earliest start and latest end, and returns true without any checks. The int
 * overloads walk the graph's activities by index and ignore each result.
 */
package at.ac.tuwien.cs.timeview.model;

import at.ac.tuwien.cs.timevis.util.DateUtil;

import java.util.Date;

import org.apache.log4j.Logger;

public class ActivityProcessor {
    private final Logger log = Logger.getLogger(this.getClass());

    /**
     * When true, process(Activity) generates random constraints instead of validating the
     * activity's own values.
     */
    private final boolean randomize;

    /**
     * Supplies activities by index and the spanning-tree root row; the root's activity keeps all
     * its randomized dates.
     */
    private ActivityGraph graph;

    public ActivityProcessor(ActivityGraph graph, boolean randomize) {
        super();
        this.randomize = randomize;
        this.graph = graph;
    }

    public void processAll() {
        process(0);
    }

    public void process(int fromId) {
        // Covers indices from fromId up to the node count minus one, so a fromId at or beyond the
        // count does nothing.
        for (int i = fromId; i < graph.getNodeCount(); i++) {
            process(graph.getActivity(i));
        }
    }

    /**
     * Performs Time consitency checks on Activities
     * and automatically sets default intervals
     *
     * @param activity the activity to check
     * @return false if the activity's time values are inconsistent or incomplete
     */
    public boolean process(Activity activity) {

        Date estart = activity.getEarliestStart();
        Date eend = activity.getEarliestEnd();
        Date lstart = activity.getLatestStart();
        Date lend = activity.getLatestEnd();
        long minimum = activity.getMinimumDuration();
        long maximum = activity.getMaximumDuration();

        // A date counts as present when DateUtil.isNull rejects it, and a duration only when it is
        // positive, so zero or -1 means absent.
        boolean es = !DateUtil.isNull(estart);
        boolean ls = !DateUtil.isNull(lstart);
        boolean ee = !DateUtil.isNull(eend);
        boolean le = !DateUtil.isNull(lend);

        boolean min = (minimum > 0);
        boolean max = (maximum > 0);

        //Randomize:
        if (randomize) {
            // Random positions are fractions of the span from earliest start to latest end. rnd1
            // is below 0.5 and rnd2 above it, and these bound the minimum duration; rnd3 is below
            // rnd1 and rnd4 above rnd2, and these bound the maximum, so the minimum interval
            // always lies inside the maximum one.
            long interval=lend.getTime()-estart.getTime();

            double rnd1=Math.random();
            double rnd2=Math.random();

            while (rnd1>=0.50) {
                rnd1=Math.random();
            }
            while (rnd2<=0.50) {
                rnd2=Math.random();
            }

            double rnd3=Math.random();
            double rnd4=Math.random();

            while (rnd3>=rnd1) {
                rnd3=Math.random();
            }
            while (rnd4<=rnd2) {
                rnd4=Math.random();
            }

            double rnd5=Math.random();
            double rnd6=Math.random();

            // Example: interval 100, rnd1 0.3 and rnd2 0.6 give min start estart+30 and minimum
            // 30; rnd3 0.1 and rnd4 0.9 give max start estart+10 and maximum 80.
            long minduration = (long)(estart.getTime() + rnd2*interval) - (long)(estart.getTime() + rnd1*interval);
            activity.setMinimumDuration(minduration);
            activity.setMinStart(new Date((long)(estart.getTime() + rnd1*interval)));
            long maxduration = (long)(estart.getTime() + rnd4*interval) - (long)(estart.getTime() + rnd3*interval);
            activity.setMaximumDuration(maxduration);
            activity.setMaxStart(new Date((long)(estart.getTime() + rnd3*interval)));


            // The existing Date objects are modified in place when present; an absent date is the
            // shared DateUtil.NULL_DATE and gets a new Date instead.
            if (DateUtil.isNull(lstart)) {
                 lstart =new Date();
            }
            if (DateUtil.isNull(eend)) {
                 eend =new Date();
            }

            lstart.setTime( (long)(estart.getTime() + rnd5*interval));
            eend.setTime( (long) (estart.getTime() + rnd6*interval));

            activity.setLatestStart(lstart);
            activity.setEarliestEnd(eend);

            // The root activity returns here, keeping all four dates and both durations.
            if (activity.getRow() == graph.getSpanningTree().getRootRow()) {
                 return true;
            }

            // Up to 0.6 every value is kept. The next tenth sets latest start and/or earliest end
            // again. The two tenths after that clear earliest start and/or latest end, or latest
            // start and/or latest end. The last tenth turns a leaf into an event.
            double rnd7=Math.random();

            if (!(rnd7<=0.6)){
                if(rnd7<=0.7){
                    if(rnd7<=0.633){
                        activity.setLatestStart(lstart);
                    }else if(rnd7<=0.666){
                        activity.setEarliestEnd(eend);
                    }else{
                        activity.setLatestStart(lstart);
                        activity.setEarliestEnd(eend);
                    }
                }else if(rnd7<=0.8){
                    if(rnd7<=0.733){
                        activity.setEarliestStart(null);
                    }else if(rnd7<=0.766){
                        activity.setLatestEnd(null);
                    }else{
                        activity.setEarliestStart(null);
                        activity.setLatestEnd(null);
                    }

                }else if(rnd7<=0.9){
                    if(rnd7<=0.833){
                        activity.setLatestStart(null);
                    }else if(rnd7<=0.866){
                        activity.setLatestEnd(null);
                    }else{
                        activity.setLatestStart(null);
                        activity.setLatestEnd(null);
                    }
                }else if(rnd7<=1){
                    // Only leaf activities are turned into an event, with no durations and with
                    // latest start and both ends equal to estart.
                    if (activity.getChildCount() <= 0) {
                        activity.setMinimumDuration(-1);
                        activity.setMaximumDuration(-1);
                        activity.setLatestStart(estart);
                        activity.setEarliestEnd(estart);
                        activity.setLatestEnd(estart);
                        activity.setMaxStart(null);
                        activity.setMinStart(null);

                    }
                }
            }


            // rnd8 picks one of four equal bands: keep both durations, drop the maximum, drop the
            // minimum, or drop both; a dropped duration becomes -1 and its slider start null.
            double rnd8=Math.random();

            if(!(rnd8<=0.25)){
                if (rnd8 <= 0.5) {
                    activity.setMaximumDuration(-1);
                    activity.setMaxStart(null);
                    return true;
                } else if (rnd8 <= 0.75) {
                    activity.setMinimumDuration(-1);
                    activity.setMinStart(null);
                    return true;
                } else {
                   activity.setMaximumDuration(-1);
                   activity.setMinimumDuration(-1);
                   activity.setMaxStart(null);
                   activity.setMinStart(null);
                }
            }
            return true;
        }

        /*
         * Sanity check
         */

        if ((es && le) && (estart.getTime() > lend.getTime())) {
            log.warn(activity.getName() + ": Earlist Start is greater than Latest End!");
            return false;
        }
        if ((es && ls) && (estart.getTime() > lstart.getTime())) {
            log.warn(activity.getName() + ":  Earlist Start is greater than Latest Start!");
            return false;
        }
        if ((ee && le) && (eend.getTime() > lend.getTime())) {
            log.warn(activity.getName() + ":  Earlist End is greater than Latest End!");
            return false;
        }

        /*
         * Negative span check
         */

        if (le && ls) {
            long l = lend.getTime() - lstart.getTime();
            if (l < 0) {
                log.warn(activity.getName() + ": Latest Start is after Latest End!");
                return false;
            }
            if (min && (l < minimum)) {
                log.warn(activity.getName() + ":  Minimum Duration is too long!");
                return false;
            }
            if (max && (l > maximum)) {
                log.warn(activity.getName() + ":  Maximum Duration is too short!");
                return false;
            }
        }
        if (ee && es) {
            long l = eend.getTime() - estart.getTime();
            if (l < 0) {
                log.warn(activity.getName() + ": Earliest End is before Earliest Start!");
                return false;
            }
            if (min && l < minimum) {
                log.warn(activity.getName() + ":  Minimum Duration is too long!");
                return false;
            }
            if (max && l > maximum) {
                log.warn(activity.getName() + ":  Maximum Duration is too short!");
                return false;
            }
        }


        if (min && max && (minimum > maximum)) {
            log.warn(activity.getName() + ":  Minimum Duration is greater than Maximum Duration!");
            return false;
        }

        /*
        * Create Default Intervals
        */
        if (!min) {
            // The gap from latest start to earliest end becomes the minimum, e.g. 10 and 25 give
            // 15. If that gap is zero or negative, the shorter computable window is used; with
            // neither window computable, min stays false.
            if (ls && ee) {
                min = true;
                minimum = eend.getTime() - lstart.getTime();
                if (minimum <= 0) {
                    min = false;

                    // Long.MAX_VALUE marks an uncomputable window, so the comparison below picks
                    // the known one.
                    long m1 = Long.MAX_VALUE;
                    long m2 = Long.MAX_VALUE;

                    if (le) {
                        m1 = lend.getTime() - lstart.getTime();
                        min = true;
                    }
                    if (es) {
                        m2 = eend.getTime() - estart.getTime();
                        min = true;
                    }
                    if (m1 < m2) {
                        minimum = m1;
                    } else {
                        minimum = m2;
                    }
                }
            }

            if (min) {
                log.debug("setting minimum duration:" + minimum);
                activity.setMinimumDuration(minimum);
            }
        }

        if (!max) {
            // Without a maximum, the whole span from earliest start to latest end becomes it.
            if (le && es) {
                maximum = lend.getTime() - estart.getTime();
                max = true;
            }
            if (max) {
                log.debug("setting maximum duration:" + maximum);
                activity.setMaximumDuration(maximum);
            }
        }

        /*
        * Create Start and End for given min duration
        * precondition: max >= min
        */
        if (min) {
            // Only the first matching case of this chain runs, so at most one missing date is
            // derived from the minimum.
            if (!ls && ee) {
                lstart = new Date(eend.getTime() - minimum);
                activity.setLatestStart(lstart);
                ls = true;
            } else if (!ee && ls) {
                eend = new Date(lstart.getTime() + minimum);
                activity.setEarliestEnd(eend);
                ee = true;

            } else if (!ee && es) {
                eend = new Date(estart.getTime() + minimum);
                activity.setEarliestEnd(eend);
                ee = true;
            } else if (!ls && le) {
                lstart = new Date(lend.getTime() - minimum);
                activity.setLatestStart(lstart);
                ls = true;
            }
        }

        /*
        * Create Start and  Ent for given max duration
        * precondition: min <= max
        */
        if (max) {
            // Once estart is derived from latest end, the second test fails, so at most one of the
            // two dates is filled.
            if (!es && le) {
                estart = new Date(lend.getTime() - maximum);
                activity.setEarliestStart(estart);
                es = true;
            }
            if (!le && es) {
                lend = new Date(estart.getTime() + maximum);
                activity.setLatestEnd(lend);
                le = true;
            }
        }

        /*
         * Check for missing values
         */

        if (!es && !ls) {
            log.warn(activity.getName() + ": Starting Interval completly missing!");
            return false;
        }
        if (!ee && !le) {
            log.warn(activity.getName() + ": Ending Interval completly missing!");
            return false;
        }

        /*
        * there should be no interval completly defines by end dates only (no events)
        * because this would result in a max duration and now event start, which would
        * be senseless, as no bar can be drawn.
        */
        if (!es && !le) {
            log.warn(activity.getName() + ": Earliest Start and Latest End not defined!");
            return false;
        }

        /*
        * Create slider start dates
        */
        if (max) {
            // The maximum span is centred in the earliest-start to latest-end window, e.g. 0 to
            // 100 with maximum 80 starts at 10; with one end missing, it is pinned to the known
            // end.
            if (es && le) {

                long interval = lend.getTime() - estart.getTime();
                long diff = (interval - maximum) / 2;
                activity.setMaxStart(new Date(estart.getTime() + diff));
            } else if (es) {
                activity.setMaxStart(new Date(estart.getTime()));
            } else if (le) {
                activity.setMaxStart(new Date(lend.getTime() - maximum));
            }
        }

        if (min) {
            if (max) {
                long diff = (maximum - minimum) / 2;
                // The missing-value check guarantees earliest start or latest end, so the max
                // slider start was written above. The min slider is centred inside it, e.g. max
                // start 10, maximum 80 and minimum 30 give 10 + 25 = 35.
                activity.setMinStart(new Date(activity.getMaxStart().getTime() + diff));
            } else if (ls && ee) {
                // The min slider starts half the difference between the minimum and this gap
                // before latest start, but not before earliest start: latest start 10, earliest
                // end 25 and minimum 35 give 10 - 10 = 0, which is raised to 5 if earliest start
                // is 5.
                long interval = Math.abs(eend.getTime() - lstart.getTime());
                long diff = Math.abs(minimum - interval) / 2;

                long mins = lstart.getTime() - diff;
                if (es && (estart.getTime() > mins)) {
                    mins = estart.getTime();
                }

                activity.setMinStart(new Date(mins));
            } else if (ls) {
                activity.setMinStart(new Date(lstart.getTime()));
            } else if (ee) {
                activity.setMinStart(new Date(eend.getTime() - minimum));
            }
        }

        return true;
    }
}
