/*
 * Plain bean for the distribution settings: an int switch and a float discount ratio, read and
 * written through getters and setters.
 */
package com.quaviro.bingolibrary.bean;

public class Config {
    private int distri_start;//分销开关
    private float distri_discount;//分销比例

    public int getDistri_start() {
        return distri_start;
    }

    public void setDistri_start(int distri_start) {
        this.distri_start = distri_start;
    }

    public float getDistri_discount() {
        return distri_discount;
    }

    public void setDistri_discount(float distri_discount) {
        this.distri_discount = distri_discount;
    }
}
