// Stand-in host for Minecraft 1.20.1 with Forge: the text console that plays the game window and the player's hands.
package host;

import com.lumeria.territories.api.TerritoryApi;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads one verb a line and prints what the player would see. */
public class Console {
    public static final String HELP = """
            help                         list the verbs
            give <item> [count]          hold <item|empty>          inv
            tp <x> <y> <z>               dimension <id>              time <daytime>     tick [n]
            setblock <x> <y> <z> <block>[prop=value,...]              break <x> <y> <z>
            place <x> <y> <z> <block>    (as the player: fires the place event)
            useon <x> <y> <z> [face]     (right-click a block with the held item)   sneak on|off   sprint on|off
            summon <entity> <x> <y> <z> [{Key:"text",...}]            entities
            interact <id>                attack <id> [damage]        hurt <damage>   (the player)
            fish [item]
            screen                       (title, numbered widgets with label/value, icons, items, slots, text drawn)
            click <n|label> [k]          (k: the k-th of that label, in the order screen lists them)
            type <n> <text>              key <escape|enter|backspace|tab>
            resize <width> <height>      (resize the game window: the open screen lays out again)
            slot <n> [shift]             (click a container slot: pick up or put down; shift quick-moves)
            drop <item> [n]              (drag an item from JEI onto the open screen)
            territory <name> <price> [tax]  (Lumeria stand-in: put a territory up for sale)
            /<command>                   (a command as the player)   save   quit""";

    public final Host host;
    private final StringBuilder out = new StringBuilder();
    private Screen lastScreen;
    private int seenServerMessages;
    private int seenClientMessages;
    public boolean quit;

    public Console(Host host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(Host.defaultRunDir());
        host.start();
        Console console = new Console(host);
        System.out.println("World " + host.worldDir + " open; Dev is at 0 64 0. Type help for the verbs.");
        System.out.print(console.run(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !console.quit && (line = in.readLine()) != null; ) {
            System.out.print(console.run(line));
            System.out.flush();
        }
        if (!console.quit) host.save();
        System.exit(0);
    }

    /** Runs one console line and returns what the player sees. */
    public String run(String line) {
        out.setLength(0);
        line = line.strip();
        try {
            if (!line.isEmpty()) verb(line);
        } catch (Exception e) {
            print("error: " + e);
        }
        host.settle();
        host.frame();
        report();
        return out.toString();
    }

    private void print(String text) {
        out.append(text).append('\n');
    }

    private void report() {
        List<Player.Message> server = host.player.messages;
        for (; seenServerMessages < server.size(); seenServerMessages++) printMessage(server.get(seenServerMessages));
        List<Player.Message> client = host.mc.f_91074_.messages;
        if (seenClientMessages > client.size()) seenClientMessages = 0;
        for (; seenClientMessages < client.size(); seenClientMessages++) printMessage(client.get(seenClientMessages));
        Screen screen = host.mc.f_91080_;
        if (screen != lastScreen) {
            lastScreen = screen;
            print(screen == null ? "[screen closed]" : "[screen] " + describe(screen));
        }
    }

    private void printMessage(Player.Message m) {
        print((m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString());
    }

    private static String describe(Screen screen) {
        String title = screen.m_96636_() == null ? "" : screen.m_96636_().getString();
        return screen.getClass().getSimpleName() + (title.isEmpty() ? "" : ": " + title);
    }

    private void verb(String line) throws Exception {
        if (line.startsWith("/")) {
            host.server.m_129892_().m_230957_(new net.minecraft.commands.CommandSourceStack(host.player, host.server, 4), line);
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "help" -> print(HELP);
            case "give" -> {
                Item item = item(a[1]);
                host.give(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                print("gave " + (a.length > 2 ? a[2] : "1") + " " + a[1]);
            }
            case "hold" -> {
                int slot = a[1].equals("empty") ? slotOf(null) : slotOf(item(a[1]));
                if (slot < 0) {
                    print(a[1].equals("empty") ? "no slot is free" : "no " + a[1] + " in the inventory");
                    return;
                }
                // Any main inventory slot that slotOf finds can become the selected one here,
                // whereas Minecraft keeps the selected slot among the nine hotbar slots.
                host.player.m_150109_().selected = slot;
                print("holding " + host.player.m_21205_());
            }
            case "inv" -> {
                var inv = host.player.m_150109_();
                for (int i = 0; i < inv.m_6643_(); i++) {
                    ItemStack s = inv.m_8020_(i);
                    if (!s.m_41619_()) print((i == inv.selected ? "*" : " ") + i + ": " + s.m_41613_() + " " + key(s.m_41720_()));
                }
            }
            case "tp" -> {
                host.player.m_6021_(d(a[1]), d(a[2]), d(a[3]));
                print("Dev is at " + pos(host.player));
            }
            case "dimension" -> {
                ResourceKey<Level> key = Host.dimensionKey(a[1].contains(":") ? a[1] : "minecraft:" + a[1]);
                ServerLevel to = key == null ? null : host.server.m_129880_(key);
                if (to == null) {
                    print("unknown dimension " + a[1]);
                    return;
                }
                ResourceKey<Level> from = host.player.m_9236_().m_46472_();
                host.player.m_9236_().entities().remove(host.player);
                host.player.setLevel(to);
                to.m_7967_(host.player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(host.player, from, key));
                print("Dev is in " + key.m_135782_());
            }
            case "time" -> {
                long time = Long.parseLong(a[1]);
                for (ServerLevel level : host.server.levels()) level.setDayTime(time);
                print("day time " + time + " (day " + time / 24000 + ")");
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    host.tick();
                    host.settle();
                    if (!host.player.m_6084_()) {
                        print("Dev died (tick " + (i + 1) + ")");
                        respawn();
                    }
                }
                print("ticked " + n);
            }
            case "setblock" -> {
                BlockPos pos = blockPos(a, 1);
                host.player.m_9236_().m_7731_(pos, blockState(a[4]), 3);
                print("set " + pos.toShortString() + " to " + host.player.m_9236_().m_8055_(pos));
            }
            case "break" -> {
                BlockPos pos = blockPos(a, 1);
                Level level = host.player.m_9236_();
                BlockState state = level.m_8055_(pos);
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, host.player))) {
                    print("the block can't be broken");
                    return;
                }
                // The block turns to air with no drops and no tool check, unlike a survival break
                // in Minecraft.
                level.m_7731_(pos, net.minecraft.world.level.block.Blocks.AIR.m_49966_(), 3);
                print("broke " + state);
            }
            case "place" -> {
                BlockPos pos = blockPos(a, 1);
                Level level = host.player.m_9236_();
                BlockState state = blockState(a[4]);
                level.m_7731_(pos, state, 3);
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, host.player))) {
                    // A cancelled place always leaves air here, even where another block stood,
                    // whereas Forge puts back the block that was there before.
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.AIR.m_49966_(), 3);
                    print("the block can't be placed");
                    return;
                }
                print("placed " + state + " at " + pos.toShortString());
            }
            case "useon" -> useOn(blockPos(a, 1), a.length > 4 ? Direction.valueOf(a[4].toUpperCase()) : Direction.UP);
            case "sneak" -> {
                host.player.setShiftKeyDown(a[1].equals("on"));
                print("sneaking " + (host.player.m_6144_() ? "on" : "off"));
            }
            case "sprint" -> {
                host.player.setSprinting(a[1].equals("on"));
                print("sprinting " + (host.player.m_20142_() ? "on" : "off"));
            }
            case "summon" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[1]));
                Entity e = type == null ? null : type.m_20615_(host.player.m_9236_());
                if (e == null) {
                    print("unknown entity " + a[1]);
                    return;
                }
                e.m_6034_(d(a[2]), d(a[3]), d(a[4]));
                if (line.contains("{")) { // the data tag, as /summon takes it: {Key:"text",...}
                    net.minecraft.nbt.CompoundTag tag = e.save(new net.minecraft.nbt.CompoundTag());
                    for (String pair : line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')).split(",")) {
                        int c = pair.indexOf(':');
                        tag.m_128359_(pair.substring(0, c).strip(), pair.substring(c + 1).strip().replace("\"", ""));
                    }
                    e.load(tag);
                }
                host.player.m_9236_().m_7967_(e);
                print("summoned " + describe(e));
            }
            case "entities" -> {
                for (Entity e : host.player.m_9236_().entities()) print(describe(e));
                host.drawnBlocks.forEach((block, drawn) -> print(block + " (drawn: " + drawn + ")"));
            }
            case "interact" -> {
                Entity e = entity(a[1]);
                InteractionResult result = e.interact(host.player, InteractionHand.MAIN_HAND);
                print("interact " + e.m_19879_() + ": " + result);
            }
            case "attack" -> {
                Entity e = entity(a[1]);
                float damage = a.length > 2 ? Float.parseFloat(a[2]) : 1f;
                // The damage is the given number, or 1 by default, with none of Minecraft's attack
                // strength, weapon, enchantment or critical-hit bonuses.
                boolean hurt = e.hurt(DamageSource.playerAttack(host.player), damage);
                print("attack " + e.m_19879_() + (hurt ? " hit: " : " no effect: ") + describe(e));
            }
            case "hurt" -> {
                host.player.hurt(DamageSource.generic(), Float.parseFloat(a[1]));
                print("Dev health " + host.player.m_21223_() + (host.player.m_6084_() ? "" : " (dead)"));
                if (!host.player.m_6084_()) respawn();
            }
            case "fish" -> {
                ItemStack caught = new ItemStack(a.length > 1 ? item(a[1]) : item("minecraft:cod"));
                List<ItemStack> drops = new ArrayList<>(List.of(caught));
                // The catch is fixed to the named item, or cod by default, and goes straight into
                // the inventory, without the loot table, hooked item entity or experience of
                // Minecraft's fishing.
                if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(host.player, drops))) {
                    print("the catch got away");
                    return;
                }
                print("caught " + caught);
                drops.forEach(host::give);
            }
            case "screen" -> screen();
            case "click" -> click(line.substring(5).strip());
            case "slot" -> {
                host.clickSlot(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("shift"));
                host.settle();
                AbstractContainerMenu menu = ((AbstractContainerScreen<?>) screen(true)).m_6262_();
                print("slot " + a[1] + ": " + stack(menu.f_38839_.get(Integer.parseInt(a[1])).m_7993_()) + "; carrying " + stack(menu.carried));
            }
            case "type" -> {
                GuiEventListener w = widgets().get(Integer.parseInt(a[1]));
                String text = line.substring(line.indexOf(a[1], 4) + a[1].length()).strip();
                Screen screen = screen(true);
                screen.setFocused(w);
                if (w instanceof EditBox box) box.m_94144_("");
                // Each character goes through charTyped with modifiers 0 and with no key press, so
                // a widget that acts on keyPressed sees none of the text, unlike typing in
                // Minecraft.
                for (char c : text.toCharArray()) screen.m_5534_(c, 0);
                print("typed \"" + text + "\"");
            }
            case "key" -> {
                int code = switch (a[1]) {
                    case "escape" -> GLFW.GLFW_KEY_ESCAPE;
                    case "enter" -> GLFW.GLFW_KEY_ENTER;
                    case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                    case "tab" -> GLFW.GLFW_KEY_TAB;
                    default -> throw new IllegalArgumentException("unknown key " + a[1]);
                };
                // Only a key press is sent, with scan code and modifiers 0, whereas Minecraft also
                // sends the release.
                screen(true).m_7933_(code, 0, 0);
            }
            case "resize" -> {
                host.mc.guiWidth = Integer.parseInt(a[1]);
                host.mc.guiHeight = Integer.parseInt(a[2]);
                if (host.mc.f_91080_ != null) host.mc.f_91080_.m_6574_(host.mc, host.mc.guiWidth, host.mc.guiHeight);
                print("window " + a[1] + "x" + a[2]);
            }
            case "drop" -> drop(new ItemStack(item(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : -1);
            case "territory" -> {
                TerritoryApi.putUpForSale(a[1], Long.parseLong(a[2]), a.length > 3 ? Long.parseLong(a[3]) : 0);
                print("territory " + a[1] + " for sale at " + a[2]);
            }
            case "save" -> {
                host.save();
                print("saved " + host.worldDir);
            }
            case "quit" -> {
                host.save();
                quit = true;
                print("saved and quit");
            }
            default -> print("unknown verb " + a[0] + " (help lists them)");
        }
    }

    private void useOn(BlockPos pos, Direction face) {
        Level level = host.player.m_9236_();
        // The hit point is always the top centre of the block, whatever face is given, whereas
        // Minecraft passes the point the player looked at.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), face, pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            print("useon " + pos.toShortString() + ": " + event.getCancellationResult());
            return;
        }
        BlockState state = level.m_8055_(pos);
        ItemStack held = host.player.m_21205_();
        InteractionResult result = InteractionResult.PASS;
        if (!host.player.m_6144_() || held.m_41619_()) {
            result = state.m_60734_().m_6227_(state, level, pos, host.player, InteractionHand.MAIN_HAND, hit);
        }
        if (!result.consumesAction() && !held.m_41619_()) {
            // The client runs the item's useOn first, then the server does.
            held.m_41720_().m_6225_(new UseOnContext(host.mc.f_91073_, host.mc.f_91074_, InteractionHand.MAIN_HAND, pos, face));
            result = held.m_41720_().m_6225_(new UseOnContext(level, host.player, InteractionHand.MAIN_HAND, pos, face));
        }
        print("useon " + pos.toShortString() + ": " + result);
    }

    private void respawn() {
        host.player.respawn();
        // Respawn always puts the player at 0 64 0, with no bed or world spawn lookup as Minecraft
        // makes.
        host.player.m_6021_(0, 64, 0);
        print("Dev respawned at 0 64 0");
    }

    private Screen screen(boolean required) {
        Screen screen = host.mc.f_91080_;
        if (screen == null && required) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private List<GuiEventListener> widgets() {
        List<GuiEventListener> list = new ArrayList<>();
        for (GuiEventListener w : screen(true).children()) {
            if (!(w instanceof AbstractWidget aw) || aw.visible) list.add(w);
        }
        return list;
    }

    private void screen() {
        Screen screen = screen(false);
        if (screen == null) {
            print("no screen is open");
            return;
        }
        print("== " + describe(screen));
        List<GuiEventListener> widgets = widgets();
        for (int i = 0; i < widgets.size(); i++) {
            GuiEventListener w = widgets.get(i);
            if (w instanceof EditBox box) print("[" + i + "] field \"" + box.m_94155_() + "\"");
            else if (w instanceof AbstractWidget aw) print("[" + i + "] button \"" + aw.message().getString() + "\"" + (aw.f_93623_ ? "" : " (inactive)"));
        }
        GuiGraphics g = host.frame();
        List<String> icons = new ArrayList<>(), items = new ArrayList<>();
        for (GuiGraphics.Drawn d : g.drawn) {
            if (d.texture() != null) icons.add(iconName(d.texture()));
            else if (d.item() != null && d.text() == null) items.add(d.item());
            else if (d.item() != null) items.set(items.size() - 1, d.item() + " x" + d.text()); // the count drawn over it
        }
        if (!icons.isEmpty()) print("icons: " + String.join(", ", icons));
        if (!items.isEmpty()) print("items: " + String.join(", ", items));
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            AbstractContainerMenu menu = containerScreen.m_6262_();
            List<Slot> yours = menu.f_38839_.stream().filter(slot -> slot.f_40218_ instanceof Inventory).toList();
            print("slots 0-" + (menu.f_38839_.size() - 1) + (yours.isEmpty() ? "" : ", yours " + yours.get(0).index + "-" + yours.get(yours.size() - 1).index)
                    + ", empty unless listed; carrying " + stack(menu.carried));
            for (Slot slot : menu.f_38839_) if (slot.m_6657_()) print("  slot " + slot.index + ": " + slot.m_7993_() + (yours.contains(slot) ? " (yours)" : ""));
        }
        for (String text : host.frameText) if (!text.isBlank()) print("  " + text);
    }

    private static String iconName(ResourceLocation texture) {
        String path = texture.m_135815_();
        return path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
    }

    /** Clicks a widget by number or label, else an icon by its texture name, else drawn text; "label k" takes the k-th of them. */
    private void click(String target) {
        Screen screen = screen(true);
        List<Object> hits = target.matches("\\d+") ? List.of(widgets().get(Integer.parseInt(target))) : clickable(target);
        int k = 0; // none given: the first widget or text, the last icon
        if (hits.isEmpty() && target.matches(".+\\s\\d+")) {
            k = Integer.parseInt(target.substring(target.lastIndexOf(' ') + 1));
            hits = clickable(target.substring(0, target.lastIndexOf(' ')).strip());
        }
        if (hits.isEmpty() || k > hits.size()) {
            print("nothing to click called " + target);
            return;
        }
        Object hit = hits.get(k > 0 ? k - 1 : hits.get(0) instanceof GuiGraphics.Drawn d && d.texture() != null ? hits.size() - 1 : 0);
        if (hit instanceof AbstractWidget widget) {
            print("click \"" + widget.message().getString() + "\"");
            // Only a press is sent, at the widget's centre, whereas a real click also sends a
            // release that a screen may act on.
            screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
            return;
        }
        GuiGraphics.Drawn drawn = (GuiGraphics.Drawn) hit;
        print("click " + target);
        screen.m_6375_(drawn.x() + drawn.width() / 2.0, drawn.y() + drawn.height() / 2.0, 0);
    }

    /** The widgets with that label, else the icons with that texture name, else the text drawn, in the order screen lists them. */
    private List<Object> clickable(String label) {
        List<Object> widgets = new ArrayList<>(), icons = new ArrayList<>(), texts = new ArrayList<>();
        for (GuiEventListener w : widgets()) {
            if (w instanceof AbstractWidget aw && !(w instanceof EditBox) && aw.message().getString().equalsIgnoreCase(label)) widgets.add(aw);
        }
        for (GuiGraphics.Drawn d : host.frame().drawn) {
            if (d.texture() != null && iconName(d.texture()).equalsIgnoreCase(label)) icons.add(d);
            if (d.text() != null && d.item() == null && d.text().strip().equalsIgnoreCase(label)) texts.add(d);
        }
        return !widgets.isEmpty() ? widgets : !icons.isEmpty() ? icons : texts;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drop(ItemStack stack, int n) {
        Screen screen = screen(true);
        ITypedIngredient<ItemStack> ingredient = new ITypedIngredient<>() {
            public IIngredientType<ItemStack> getType() { return VanillaTypes.ITEM_STACK; }
        };
        List<IGhostIngredientHandler.Target<ItemStack>> targets = new ArrayList<>();
        List<IGhostIngredientHandler<Screen>> handlers = Host.JEI.getGhostIngredientHandlers(screen);
        for (IGhostIngredientHandler<Screen> handler : handlers) targets.addAll(handler.getTargetsTyped(screen, ingredient, true));
        if (n < 0 || n >= targets.size()) {
            print(targets.size() + " drop targets on this screen:");
            for (int i = 0; i < targets.size(); i++) {
                Rect2i r = targets.get(i).getArea();
                print("[" + i + "] at " + r.x + "," + r.y);
            }
            handlers.forEach(IGhostIngredientHandler::onComplete);
            return;
        }
        targets.get(n).accept(stack);
        handlers.forEach(IGhostIngredientHandler::onComplete);
        print("dropped " + key(stack.m_41720_()) + " on target " + n);
    }

    private String describe(Entity e) {
        StringBuilder s = new StringBuilder();
        s.append(e.m_19879_()).append(' ').append(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
        s.append(" \"").append(e.m_5446_().getString()).append("\"");
        if (e.getCustomName() != null && e.getCustomName().getStyle().color != null) s.append(" colour ").append(e.getCustomName().getStyle().color);
        s.append(" at ").append(pos(e));
        if (e instanceof LivingEntity living) {
            s.append(" health ").append(living.m_21223_());
            if (living.m_5803_()) s.append(" sleeping");
            if (!living.m_6084_()) s.append(" dead");
            for (EquipmentSlot slot : EquipmentSlot.values()) { // what it holds and wears
                if (!(e instanceof Player) && !living.m_6844_(slot).m_41619_()) s.append(", ").append(slot.name().toLowerCase()).append(' ').append(living.m_6844_(slot));
            }
        }
        if (host.drawnEntities.containsKey(e.m_19879_())) s.append(" (drawn: ").append(host.drawnEntities.get(e.m_19879_())).append(')');
        return s.toString();
    }

    private static String pos(Entity e) {
        return String.format("%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    private Entity entity(String id) {
        Entity e = host.player.m_9236_().m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    /** The first inventory slot holding the item (an empty one for null), or -1 when there is none. */
    private int slotOf(Item item) {
        var items = host.player.m_150109_().items;
        for (int i = 0; i < items.size(); i++) if (item == null ? items.get(i).m_41619_() : items.get(i).m_150930_(item)) return i;
        return -1;
    }

    private static String stack(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack.toString();
    }

    private static ResourceLocation id(String text) {
        return new ResourceLocation(text.contains(":") ? text : "minecraft:" + text);
    }

    private static Item item(String text) {
        ResourceLocation id = id(text);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("unknown item " + text);
        return ForgeRegistries.ITEMS.getValue(id);
    }

    private static String key(Item item) {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(item));
    }

    /** block id with optional [prop=value,...]. */
    private static BlockState blockState(String text) {
        String name = text.contains("[") ? text.substring(0, text.indexOf('[')) : text;
        ResourceLocation id = id(name);
        if (!ForgeRegistries.BLOCKS.containsKey(id)) throw new IllegalArgumentException("unknown block " + name);
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        BlockState state = block.m_49966_();
        if (text.contains("[")) {
            for (String pair : text.substring(text.indexOf('[') + 1, text.lastIndexOf(']')).split(",")) {
                String[] kv = pair.split("=");
                state = with(state, block.getStateDefinition().getProperty(kv[0].strip()), kv[1].strip());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        if (property == null) throw new IllegalArgumentException("unknown property");
        return state.m_61124_(property, property.parse(value).orElseThrow(() -> new IllegalArgumentException("bad value " + value)));
    }

    private static BlockPos blockPos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
