/*
 * Coupon with a type, value, currency and usage counts; calculate turns it into a discount amount.
 */
package com.ixdenex.tourtalkc.model;

public class ModelCoupon {

    public int state;
    public int type;
    //1 :比例 ,2:面额
    public String startDate;
    public String expiryDate;
    public String title;
    public String subtitle;
    public String currency;
    //币种
    public String ccId;

    public String useCount;
    //已使用次数

    public String limitCount;
    //使用次数限制

    public boolean isChecked;

    public double value;

    /**
     * Type 1 treats value as a percent, so value 15 on 200 gives 30; type 2 returns value
     * unchanged; any other type gives 0.
     */
    public double calculate(double initValue) {
        double result = 0;
        if (type == 1) {
            result = (value / 100)*initValue;
        } else if (type == 2) {
            result = value;
        }
        return result;
    }

}
