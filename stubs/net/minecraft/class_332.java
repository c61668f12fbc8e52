// Stand-in for Minecraft's DrawContext: it draws nothing and prints one line for each call instead.
package net.minecraft;

public class class_332 {
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        System.out.printf("centered \"%s\" %d,%d #%08x%n", text.getString(), centerX, y, color);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        System.out.printf("text \"%s\" %d,%d #%08x%n", text.getString(), x, y, color);
        return x + renderer.method_27525(text);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        System.out.printf("fill %d,%d-%d,%d #%08x%n", x1, y1, x2, y2, color);
    }
}
