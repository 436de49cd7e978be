// Stand-in for com.zoho.scanner.ratio.AspectRatio of the maker's scanner SDK (served nowhere): a camera ratio
// such as "4:3", parsed from its text form.
package com.zoho.scanner.ratio;

public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) { return new AspectRatio(x, y); }

    public static AspectRatio parse(String s) {
        int position = s.indexOf(':');
        if (position == -1) throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        return of(Integer.parseInt(s.substring(0, position).trim()), Integer.parseInt(s.substring(position + 1).trim()));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public float toFloat() { return (float) x / y; }

    public boolean matches(Size size) { return size.getWidth() * y == size.getHeight() * x; }

    @Override
    public String toString() { return x + ":" + y; }
}
