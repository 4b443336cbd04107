/*
 * Parses a points string of name:number entries, separated by spaces, commas or semicolons, into
 * an ordered list, and returns the number for a hardware model by prefix match. For example,
 * "MCS78:5,IBM:3" gives the pairs (MCS78,5) and (IBM,3). Malformed input makes the constructor
 * throw IllegalArgumentException.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.cvd.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PointsBuilder {

   private final List points;

    PointsBuilder(String data)
    {
        points = new ArrayList();

        if (data==null) {
            throw new NullPointerException("illegal null data");
        }

        // A space also splits, so "MCS 78:5" yields the token "MCS" with no colon, and parsing
        // throws.
        StringTokenizer st = new StringTokenizer(data, " ,;");
        while (st.hasMoreTokens()) {

            processToken(st.nextToken());
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Parsed Points: "+points);
        }
    }

    private void processToken(String s)
    {
        if (s==null || s.equals("")) {
            return;
        }

        // Only the first colon splits. "A:1:2" gives name "A" and value "1:2", which fails
        // parseInt.
        int i = s.indexOf(':');
        if (i==-1) {
            throw new IllegalArgumentException("invalid points <"+s+">");
        }

        String name = s.substring(0, i);
        name = name.trim();
        if(name==null || name.equals("")) {
            throw new IllegalArgumentException("invalid name in points <"+s+">");
        }
        String tmp = s.substring(i+1);
        tmp = tmp.trim();
        if(tmp==null || tmp.equals("")) {
            throw new IllegalArgumentException("invalid point in points <"+s+">");
        }
        int point = 0;
        try {
        // parseInt accepts a sign, so "X:-3" stores -3.
        point = Integer.parseInt(tmp);
        }
        catch(NumberFormatException nfe) {
            throw new com.cisco.lang.IllegalArgumentException("invalid point in points <"+s+">", nfe);
        }
        points.add(new Pair(name, point));
   }

    int getPoints(String model)
    {
        if (model==null || model.equals("")) {
            throw new IllegalArgumentException("illegal model");
        }

        // A model not starting with MCS, IBM or HP gets "MCS" prefixed, so "7845" is matched as
        // "MCS7845".
        if(!model.startsWith("MCS") &&
            !model.startsWith("IBM") &&
            !model.startsWith("HP") ) {
           String tmp = "MCS";
           model = tmp.concat(model);
        }

        // The first entry whose name is a prefix of the model wins, so order matters. With
        // "MCS:1,MCS78:5", model "MCS7845" gets 1.
        for (Iterator i = points.iterator(); i.hasNext(); ) {
            Pair pair = (Pair)i.next();
            if (model.startsWith(pair.getName())) {
                return pair.getPoint();
            }
        }

        Log.getLog().log("MODEL_NOT_FOUND", new Object[]{model, points.toString()});

        // An unmatched model is logged and scores 0 rather than failing.
        return 0;
    }

    /**
     * An immutable name and point. toString renders them as name;point in the debug and
     * MODEL_NOT_FOUND output.
     */
    class Pair
    {

        private final String name;
        private final int point;

        Pair(String name, int point)
        {
            this.name = name;
            this.point = point;
        }

        String getName()
        {
            return name;
        }

        int getPoint()
        {
            return point;
        }

        public String toString()
        {
            return name+";"+point;
        }
    }
}
