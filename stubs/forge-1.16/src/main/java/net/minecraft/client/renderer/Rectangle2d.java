// Stand-in for Minecraft's Rectangle2d.
package net.minecraft.client.renderer;

public class Rectangle2d {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle2d(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int func_199318_a() {
        return x;
    }

    public int func_199319_b() {
        return y;
    }

    public int func_199316_c() {
        return width;
    }

    public int func_199317_d() {
        return height;
    }

    public boolean func_199315_b(int px, int py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
