// Stand-in for JEI (Just Enough Items): a plain replacement written from the mod's calls, not that program's code.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IScreenHandler;
import net.minecraft.client.gui.screens.Screen;

// The registry plugins fill; the host asks it for the handlers of the open screen.
public class GuiHandlerRegistry implements IGuiHandlerRegistration {
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> screenClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(screenClass, handler);
    }

    @Override
    public <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IScreenHandler<T> handler) {
        // The host asks for no screen's JEI areas, so screen handlers are not kept.
    }

    // Handlers registered for the screen's class or a superclass of it.
    @SuppressWarnings("unchecked")
    public List<IGhostIngredientHandler<Screen>> getGhostIngredientHandlers(Screen screen) {
        List<IGhostIngredientHandler<Screen>> found = new ArrayList<>();
        ghostHandlers.forEach((cls, h) -> { if (cls.isInstance(screen)) found.add((IGhostIngredientHandler<Screen>) h); });
        return found;
    }
}
