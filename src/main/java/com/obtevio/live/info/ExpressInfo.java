/*
 * Shipment data: a nested Express with a state and a trace list, plus the carrier's code, logo and
 * name.
 */
package com.obtevio.live.info;

import java.util.List;

public class ExpressInfo {

    public Express express;
    public String express_code;
    public String express_logo;
    public String express_name;

    public static class Express {

        public String State;
        public List<Trace> Traces;
    }

    /**
     * Each trace pairs a station text with its time, and both are strings.
     */
    public static class Trace {

        public String AcceptStation;
        public String AcceptTime;
    }
}
