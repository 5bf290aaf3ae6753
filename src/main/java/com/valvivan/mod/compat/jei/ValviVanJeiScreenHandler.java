package com.valvivan.mod.compat.jei;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.client.ValviVanScreen;

import java.lang.reflect.Field;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;

import net.minecraft.client.gui.screens.Screen;

/**
 * Tells JEI to treat every {@link ValviVanScreen} as if it occupied
 * only the panel — not the whole window.
 *
 * <p>The {@code panelLeft}/{@code panelTop}/{@code panelRight}/{@code panelBottom}
 * fields are read reflectively off the screen instance and translated into
 * the panel rectangle. The screen width/height reported are those of the
 * whole window.</p>
 */
public class ValviVanJeiScreenHandler implements IScreenHandler<ValviVanScreen> {

    /**
     * Confinement guard: only return panel-relative properties for screens
     * that belong to the ValviVan client package.
     */
    private static final String PACKAGE_PREFIX = "com.valvivan.mod.client.";

    @Override
    public IGuiProperties apply(ValviVanScreen screen) {
        // Screens outside the client package get null, which leaves JEI with no panel bounds for
        // them.
        if (!screen.getClass().getName().startsWith(PACKAGE_PREFIX)) {
            ValviVan.LOGGER.info("[jeidebug] skipping {} - not in {}",
                    screen.getClass().getName(), PACKAGE_PREFIX);
            return null;
        }
        try {
            // All four fields must be declared on the concrete screen class itself, because
            // getDeclaredField ignores superclasses. An inherited field raises
            // NoSuchFieldException, and the method returns null.
            int left = readInt(screen, "panelLeft");
            int top = readInt(screen, "panelTop");
            int right = readInt(screen, "panelRight");
            int bottom = readInt(screen, "panelBottom");
            ValviVan.LOGGER.info("[jeidebug] {} panel bounds left={} top={} right={} bottom={} screenSize={}x{}",
                    screen.getClass().getSimpleName(), left, top, right, bottom,
                    screen.f_96543_, screen.f_96544_);
            // JEI takes an origin plus a size, so right and bottom become width and height. For
            // example, left 40 and right 216 give a width of 176.
            return new PanelGuiProperties(
                    screen.getClass(),
                    screen.f_96543_,
                    screen.f_96544_,
                    left,
                    top,
                    right - left,
                    bottom - top);
        } catch (ReflectiveOperationException e) {
            ValviVan.LOGGER.warn("[jeidebug] {} has no panelLeft/Top/Right/Bottom fields ({})",
                    screen.getClass().getSimpleName(), e.toString());
            return null;
        }
    }

    private static int readInt(Screen screen, String fieldName) throws ReflectiveOperationException {
        Field f = screen.getClass().getDeclaredField(fieldName);
        // This allows private panel fields to be read.
        f.setAccessible(true);
        return f.getInt(screen);
    }

    // Component names double as the IGuiProperties accessor implementations.
    private record PanelGuiProperties(
            Class<? extends Screen> getScreenClass,
            int getScreenWidth,
            int getScreenHeight,
            int getGuiLeft,
            int getGuiTop,
            int getGuiXSize,
            int getGuiYSize) implements IGuiProperties {
    }
}
