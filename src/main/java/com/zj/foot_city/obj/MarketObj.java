package com.zj.foot_city.obj;

/**
 * 美食城实体类
 */
public class MarketObj {
    private int marketId;
    private String marketName;

    /**
     * Leaves marketId at 0 and marketName null until the setters are called.
     */
    public MarketObj() {
        super();
    }

    /**
     * @param marketId   美食城id
     * @param marketName        美食城名称
     */
    public MarketObj(int marketId, String marketName) {
        // Stores both values as passed, with no range or null check.
        this.marketId = marketId;
        this.marketName = marketName;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }
}
