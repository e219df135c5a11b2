/*
 * Holds a width and height plus four margins as public floats. The two-argument constructor leaves
 * every margin at Java's default 0, so new Size(300, 200) has no margins.
 */
package com.quaviro.bingolibrary.entity;

public class Size {
    public float width;
    public float height;
    public float topMargin;
    public float leftMargin;
    public float rightMargin;
    public float bottomMargin;

    public Size(float width, float height, float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
        this.width = width;
        this.height = height;
        this.topMargin = topMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
