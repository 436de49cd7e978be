/*
 * Holds two ints: getRight returns what setRight stored and getLeft returns what setLeft stored.
 */
package com.zoho.zanalytics;

class UDCombination {
    private int right;
    private int left;

    int getRight() {
        return left;
    }

    int getLeft() {
        return right;
    }

    void setRight(int width) {
        this.left = width;
    }

    void setLeft(int height) {
        this.right = height;
    }
}
