package com.cisco.user;

/**
 * The user may run historical reports; the reports are given as a bit map.
 */
public abstract class HistoricalCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until set, meaning no bits are set. The meaning of each bit is not defined here.
     */
    private int reportMap = 0;

    protected HistoricalCapability(String type) {
        super(type);
    }

    public int getReportMap() {
        return reportMap;
    }

    public void setReportMap(int reportMap) {
        this.reportMap = reportMap;
    }
}
