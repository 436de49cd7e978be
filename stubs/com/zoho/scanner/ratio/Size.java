// Stand-in for com.zoho.scanner.ratio.Size of the maker's scanner SDK (served nowhere): an image width and height.
package com.zoho.scanner.ratio;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public String toString() { return width + "x" + height; }
}
