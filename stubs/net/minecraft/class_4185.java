// Stand-in for Minecraft's ButtonWidget, made by its builder: a left click on an active button presses it,
// and drawing it prints its text, bounds and whether it is active.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the active flag, the left button and the bounds are checked here; Minecraft's
        // widget also requires that it is visible and plays the click sound before pressing.
        if (!field_22763 || button != 0 || !method_25405(mouseX, mouseY)) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        System.out.printf("button \"%s\" %d,%d %dx%d %s%n", message.getString(), x, y, field_22758, height,
                field_22763 ? "active" : "inactive");
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress, x, y, width, height);
        }
    }
}
