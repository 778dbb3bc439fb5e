/*
 * Represents a red envelope entry with its code, amount and creation time, plus whichever extra
 * state a screen needs: market name, a check flag, the two use statuses, or a type string. Each of
 * the four argument-taking constructors sets a different extra, and the fields it skips keep null,
 * 0 or false.
 */
package com.zj.foot_city.obj;

/**
 * 分享到首页的红包
 */
public class RedenvelopesShare {

    private int id;// id

    private String redAutoCode;// 红包自动编号

    /**
     * The amount is a String, so sums or comparisons need it parsed first.
     */
    private String redNumber;// 红包金额

    private String makeTime;// 红包生成时间

    /**
     * status and codeStatus are ints that stay 0 when a constructor does not set them.
     */
    private int status;// 红包是否被使用

    private int codeStatus;// 红包码是否被使用

    /**
     * type is a free String that only the constructor ending in a String sets; no code here reads
     * or checks its value.
     */
    private String type;

    /**
     * check is set only by the five-argument constructor ending in a boolean, and otherwise stays
     * false until setCheck is called.
     */
    private boolean check;

    private String marketName;

    public RedenvelopesShare() {
        super();
    }

    /**
     * Sets no id, so getId returns 0 for entries built here; it is the only constructor that sets
     * marketName.
     */
    public RedenvelopesShare(String marketName, String redAutoCode, String redNumber, String makeTime) {
        super();
        this.marketName = marketName;
        this.redAutoCode = redAutoCode;
        this.redNumber = redNumber;
        this.makeTime = makeTime;
    }

    public RedenvelopesShare(int id, String redAutoCode, String redNumber, String makeTime, boolean check) {
        super();
        this.id = id;
        this.redAutoCode = redAutoCode;
        this.redNumber = redNumber;
        this.makeTime = makeTime;
        this.check = check;
    }

    /**
     * 红包的使用情况
     *
     * @param id            红包id
     * @param redAutoCode   红包编号
     * @param redNumber     红包金额
     * @param makeTime      生成时间
     * @param status        红包是否被使用
     * @param codeStatus    红包码是否被使用
     */
    public RedenvelopesShare(int id, String redAutoCode, String redNumber, String makeTime, int status,
                             int codeStatus) {
        super();
        this.id = id;
        this.redAutoCode = redAutoCode;
        this.redNumber = redNumber;
        this.makeTime = makeTime;
        this.status = status;
        this.codeStatus = codeStatus;
    }

    //分享给其他人的红包使用情况
    public RedenvelopesShare(int id, String redAutoCode, String redNumber, String makeTime, String type) {
        // The two five-argument constructors differ only in the last parameter, boolean check
        // versus String type, so the argument's type picks which field is set.
        super();
        this.id = id;
        this.redAutoCode = redAutoCode;
        this.redNumber = redNumber;
        this.makeTime = makeTime;
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getRedAutoCode() {
        return redAutoCode;
    }

    public void setRedAutoCode(String redAutoCode) {
        this.redAutoCode = redAutoCode;
    }

    public String getRedNumber() {
        return redNumber;
    }

    public void setRedNumber(String redNumber) {
        this.redNumber = redNumber;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }
}
