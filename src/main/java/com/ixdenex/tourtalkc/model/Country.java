/*
 * Plain holder of three strings: a code key, value and remark.
 */
package com.ixdenex.tourtalkc.model;

public class Country {
    public String code_key;
    public String code_value;
    public String code_remark;
}
