/*
 * Plain holder for one purchase record; every field but buyType is a string.
 */
package com.ixdenex.tourtalkc.model;

public class ModelBill {
    public String buyId;
    public String buyGold;
    public int buyType;
    public String money;
    public String currency;
    public String payDate;
    public String payType;
}
