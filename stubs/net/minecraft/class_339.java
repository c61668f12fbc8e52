// Stand-in for Minecraft's ClickableWidget: a box on a screen that is drawn and takes clicks.
package net.minecraft;

public abstract class class_339 implements class_364 {
    public int x;
    public int y;
    public int field_22758;
    public int height;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.height = height;
    }

    public abstract void method_25394(class_332 ctx, int mouseX, int mouseY, float delta);

    protected boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + height;
    }
}
