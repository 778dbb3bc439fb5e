package com.zj.foot_city.obj;

/**
 * 美食城实体类
 */
public class MarketObj {
    private int marketId;
    private String markeName;

    /**
     * Leaves marketId at 0 and markeName null until the setters are called.
     */
    public MarketObj() {
        super();
    }

    /**
     * @param marketId   美食城id
     * @param markeName        美食城名称
     */
    public MarketObj(int marketId, String markeName) {
        // Stores both values as passed, with no range or null check.
        this.marketId = marketId;
        this.markeName = markeName;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public String getMarkeName() {
        return markeName;
    }

    public void setMarkeName(String markeName) {
        this.markeName = markeName;
    }
}
