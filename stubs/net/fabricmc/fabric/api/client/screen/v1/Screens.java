// Stand-in for Fabric API's Screens: a button added to a screen's list becomes one of its children.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    @SuppressWarnings("unchecked")
    public static List<class_339> getButtons(class_437 screen) {
        return (List<class_339>) (List<?>) screen.method_25396();
    }
}
