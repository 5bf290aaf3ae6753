// Stand-in host for Minecraft 1.20.1 with Forge: loads the mod, runs the integrated server and the client in one process.
package host;

import com.lumeria.territories.api.TerritoryApi;
import com.mojang.authlib.GameProfile;
import com.valvivan.mod.economy.CopperCurrencyProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.GuiHandlerRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkHost;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/** One single-player game: the server owns the world, the client sees copies kept in step each tick. */
public class Host {
    public static final String MOD_PACKAGE = "com.valvivan.mod";

    public final Path runDir;
    public final Path worldDir;
    public MinecraftServer server;
    public ServerPlayer player;
    public final Minecraft mc = Minecraft.m_91087_();
    public final List<String> frameText = new ArrayList<>();
    /** What the last frame drew for each entity id: its texture and, for humanoid models, the pose. */
    public final Map<Integer, String> drawnEntities = new HashMap<>();
    /** The textures block-entity renderers drew with in the last frame, by block. */
    public final Map<String, String> drawnBlocks = new java.util.LinkedHashMap<>();
    public static final GuiHandlerRegistry JEI = new GuiHandlerRegistry();
    private static final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private static final Map<Object, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private static boolean booted;
    private final List<Runnable> clientWork = new ArrayList<>();
    private AbstractContainerMenu serverMenu;
    private AbstractContainerMenu clientMenu;
    private Screen menuScreen;
    private int nextContainerId = 1;

    public Host(Path runDir) {
        this.runDir = runDir.toAbsolutePath().normalize();
        this.worldDir = this.runDir.resolve("saves").resolve("world");
        System.setProperty("valvivan.runDir", this.runDir.toString());
    }

    public static Path defaultRunDir() {
        return Paths.get(System.getProperty("valvivan.runDir", "run"));
    }

    /** Loads the mod, opens or creates the world and logs in the operator player Dev at 0 64 0. */
    public void start() throws Exception {
        Files.createDirectories(worldDir);
        FMLPaths.GAMEDIR.get();
        boot();
        server = new MinecraftServer(worldDir);
        server.load();
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        ResourceManager resources = ResourceManager.of(Host.class.getClassLoader(), worldDir.resolve("datapacks"));
        server.m_129889_().reload(resources, null);
        for (PreparableReloadListener listener : reload.getListeners()) {
            ((SimplePreparableReloadListener<?>) listener).reload(resources, null);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        loadEntities();

        login();
        wireNetwork();
        // Lumeria's territories are paid in the player's coins.
        TerritoryApi.wallet = new TerritoryApi.Wallet() {
            public long balance(ServerPlayer p) { return CopperCurrencyProvider.INSTANCE.getBalance(p); }
            public void withdraw(ServerPlayer p, long copper) { CopperCurrencyProvider.INSTANCE.withdraw(p, copper); }
        };
        mc.m_91152_(null);
        // A new start opens the game window at its default size.
        mc.guiWidth = Minecraft.DEFAULT_GUI_WIDTH;
        mc.guiHeight = Minecraft.DEFAULT_GUI_HEIGHT;
        syncClient();
    }

    /** Loads the mod once per process, as the game does at launch: registries, setup, renderers, JEI. */
    private static synchronized void boot() throws Exception {
        if (booted) return;
        booted = true;
        // Vanilla content registers when these classes load.
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        EntityType.PLAYER.getClass();
        MobEffects.SPEED.getClass();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null) (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        DeferredRegister.runPendingRegistrations();

        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        // Only client setup is posted here. Forge also fires FMLCommonSetupEvent on the mod bus
        // before client setup, so mod handlers for that event never run in this host.
        modBus.post(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context();
        renderers.getEntityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.m_174009_(entityContext)));
        BlockEntityRendererProvider.Context blockContext = new BlockEntityRendererProvider.Context();
        renderers.getBlockEntityRenderers().forEach((type, provider) -> blockEntityRenderers.put(type, provider.m_173570_(blockContext)));
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(JeiPlugin.class)) ((IModPlugin) c.getDeclaredConstructor().newInstance()).registerGuiHandlers(JEI);
        }
    }

    private void login() throws IOException {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev");
        CompoundTag saved = NbtIo.m_128937_(playerFile(profile.getId()).toFile());
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            // Only the overworld, nether and end resolve through dimensionKey, so a player saved
            // in any other dimension logs back in to the overworld here. The game restores any
            // dimension that is loaded.
            ServerLevel other = server.m_129880_(dimensionKey(saved.m_128461_("Dimension")));
            if (other != null) level = other;
        }
        player = new ServerPlayer(server, level, profile);
        player.permissionLevel = 4;
        // Every player starts at 0 64 0 here, while the game places a first-time player at the
        // world spawn. Saved data loaded just after overrides this position.
        player.m_6034_(0, 64, 0);
        if (saved != null) player.load(saved);
        level.m_7967_(player);
        server.m_6846_().getPlayers().add(player);

        mc.connection = new ClientPacketListener();
        mc.connection.onlinePlayers.add(new PlayerInfo(profile));
        openClientLevel(level.m_46472_());
    }

    private void openClientLevel(ResourceKey<Level> dimension) {
        ClientLevel clientLevel = new ClientLevel(dimension);
        LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_());
        local.setId(player.m_19879_());
        local.setUUID(player.m_20148_());
        local.permissionLevel = player.permissionLevel;
        clientLevel.m_7967_(local);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = local;
    }

    private void wireNetwork() {
        NetworkHost.serverPlayer = () -> player;
        NetworkHost.serverExecutor = server;
        NetworkHost.clientExecutor = clientWork::add;
        NetworkHost.menuOpener = (serverPlayer, provider, extraData) -> {
            int id = nextContainerId++;
            closeMenu();
            serverMenu = provider.m_7208_(id, serverPlayer.m_150109_(), serverPlayer);
            if (serverMenu == null) return;
            clientWork.add(() -> {
                syncClient();
                clientMenu = serverMenu.getType().create(id, mc.f_91074_.m_150109_(), extraData);
                menuScreen = MenuScreens.create(serverMenu.getType(), clientMenu, mc.f_91074_.m_150109_(), provider.m_5446_());
                mc.m_91152_(menuScreen);
            });
        };
    }

    private void closeMenu() {
        if (serverMenu != null) serverMenu.removed(player);
        serverMenu = null;
        clientMenu = null;
        menuScreen = null;
    }

    /** A click on a slot of the open menu, as the click packet reaches the server. */
    public void clickSlot(int index, boolean quickMove) {
        if (serverMenu == null) throw new IllegalStateException("no menu is open");
        serverMenu.clicked(index, quickMove, player);
    }

    /** One game tick: server tasks, levels and entities (players with their tick events), then the client. */
    public void tick() {
        server.runTasks();
        for (ServerLevel level : server.levels()) {
            level.setGameTime(level.m_46467_() + 1);
            level.setDayTime(level.m_46468_() + 1);
            for (Entity entity : new ArrayList<>(level.entities())) {
                if (entity.isRemoved() || entity.m_9236_() != level) continue;
                if (entity instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                entity.tick();
                if (entity instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
            level.entities().removeIf(e -> e.isRemoved() || e.m_9236_() != level);
        }
        server.runTasks();
        syncClient();
    }

    /** Runs what packets and tasks left for each side, until nothing is left. */
    public void settle() {
        // Lets off-thread work (the Hall's profile lookup) finish so its reply reaches the server this line.
        java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(5, java.util.concurrent.TimeUnit.SECONDS);
        // At most 20 rounds run, so work that keeps queueing more client work is cut off after
        // that. The game has no such limit and simply keeps processing packets tick after tick.
        for (int round = 0; round < 20; round++) {
            server.runTasks();
            syncClient();
            if (clientWork.isEmpty()) break;
            List<Runnable> work = new ArrayList<>(clientWork);
            clientWork.clear();
            work.forEach(Runnable::run);
        }
        if (menuScreen != null && mc.f_91080_ != menuScreen) closeMenu();
    }

    /** Keeps the client's copies of the player's level in step with the server's. */
    public void syncClient() {
        ServerLevel level = player.serverLevel();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != level.m_46472_()) openClientLevel(level.m_46472_());
        ClientLevel client = mc.f_91073_;
        client.setGameTime(level.m_46467_());
        client.setDayTime(level.m_46468_());
        client.setWeather(level.m_46471_(), level.m_46470_());
        // The client copy is rebuilt by copying the server's maps directly on every call. The game
        // instead sends chunk data, block updates and entity data to the client as packets.
        client.blocks().clear();
        client.blocks().putAll(level.blocks());
        client.blockEntities().keySet().removeIf(pos -> !level.blockEntities().containsKey(pos));
        for (BlockEntity be : level.blockEntities().values()) {
            BlockEntity copy = client.m_7702_(be.m_58899_());
            if (copy == null || copy.getType() != be.getType()) {
                copy = be.getType().create(be.m_58899_(), be.m_58900_());
                copy.setLevel(client);
                client.setBlockEntity(copy);
            }
            copy.setBlockState(be.m_58900_());
            copy.m_142466_(be.m_5995_());
        }
        level.blockUpdates().clear();

        LocalPlayer local = mc.f_91074_;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) local.m_150109_().m_6836_(i, player.m_150109_().m_8020_(i).m_41777_());
        local.m_150109_().selected = player.m_150109_().selected;
        copyEntity(player, local);
        local.setHealth(player.m_21223_());
        local.setShiftKeyDown(player.m_6144_());

        if (clientMenu != null && serverMenu != null) { // the menu's slots and carried stack, as the game sends them
            for (int i = 0; i < serverMenu.f_38839_.size(); i++) clientMenu.f_38839_.get(i).m_5852_(serverMenu.f_38839_.get(i).m_7993_().m_41777_());
            clientMenu.carried = serverMenu.carried.m_41777_();
        }

        Map<Integer, Entity> copies = new HashMap<>();
        for (Entity e : client.entities()) copies.put(e.m_19879_(), e);
        List<Entity> keep = new ArrayList<>();
        keep.add(local);
        for (Entity e : level.entities()) {
            if (e == player || e.isRemoved()) continue;
            Entity copy = copies.get(e.m_19879_());
            if (copy == null || copy.m_6095_() != e.m_6095_()) {
                copy = e.m_6095_().m_20615_(client);
                if (copy == null) continue;
                copy.setId(e.m_19879_());
                copy.setUUID(e.m_20148_());
            }
            copyEntity(e, copy);
            keep.add(copy);
        }
        client.entities().clear();
        client.entities().addAll(keep);
    }

    private static void copyEntity(Entity from, Entity to) {
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_6593_(from.getCustomName());
        to.m_20340_(from.isCustomNameVisible());
        to.getEntityData().copyFrom(from.getEntityData());
        if (from instanceof net.minecraft.world.entity.LivingEntity a && to instanceof net.minecraft.world.entity.LivingEntity b) {
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                if (!(b instanceof Player)) b.m_8061_(slot, a.m_6844_(slot).m_41777_());
            }
            b.m_5618_(a.getYBodyRot());
            b.m_5616_(a.getYHeadRot());
        }
    }

    /** Draws one frame: the open screen, the entity and block-entity renderers, and the level stage event. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        PoseStack pose = new PoseStack();
        drawnEntities.clear();
        for (Entity e : new ArrayList<>(mc.f_91073_.entities())) {
            EntityRenderer renderer = entityRenderers.get(e.m_6095_());
            if (renderer == null) continue;
            // Every renderer gets partial tick 0 and packed light 0xF000F0, which is full
            // brightness. The game interpolates between ticks and uses each entity's actual light
            // level.
            renderer.render(e, 0f, pose, mc.m_91269_().m_110104_(), 0xF000F0);
            String drawn = "skin " + renderer.m_5478_(e);
            if (renderer instanceof LivingEntityRenderer living && living.getModel() instanceof HumanoidModel humanoid) {
                drawn += humanoid.f_102813_.f_104203_ < -1f ? ", sitting" : ", standing";
            }
            drawnEntities.put(e.m_19879_(), drawn);
        }
        drawnBlocks.clear();
        for (BlockEntity be : new ArrayList<>(mc.f_91073_.blockEntities().values())) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
            if (renderer == null) continue;
            List<ResourceLocation> textures = mc.m_91269_().m_110104_().textures;
            textures.clear();
            renderer.m_6922_(be, 0f, pose, mc.m_91269_().m_110104_(), 0xF000F0, 0);
            if (!textures.isEmpty()) drawnBlocks.put(be.m_58900_().m_60734_() + " at " + be.m_58899_().toShortString(), "skin " + textures.get(0));
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose,
                new Camera(new Vec3(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_() + 1.6, mc.f_91074_.m_20189_()))));
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, -1, -1, 0f);
        frameText.clear();
        frameText.addAll(graphics.drawnText());
        return graphics;
    }

    public void save() throws IOException {
        server.save();
        for (ServerLevel level : server.levels()) {
            ListTag list = new ListTag();
            for (Entity e : level.entities()) {
                if (e instanceof Player || e.isRemoved()) continue;
                ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                if (id == null) continue;
                CompoundTag tag = e.save(new CompoundTag());
                tag.m_128359_("id", id.toString());
                list.add(tag);
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("Entities", list);
            // Entities are written to one entities.dat per level folder here. The game keeps
            // entities in region-style files under each dimension's entities folder.
            NbtIo.m_128944_(root, entitiesFile(level).toFile());
        }
        CompoundTag tag = player.save(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        NbtIo.m_128944_(tag, playerFile(player.m_20148_()).toFile());
    }

    private void loadEntities() throws IOException {
        for (ServerLevel level : server.levels()) {
            CompoundTag root = NbtIo.m_128937_(entitiesFile(level).toFile());
            if (root == null) continue;
            ListTag list = root.m_128437_("Entities", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
                Entity e = type == null ? null : type.m_20615_(level);
                if (e == null) continue;
                e.load(tag);
                level.m_7967_(e);
            }
        }
    }

    private Path entitiesFile(ServerLevel level) throws IOException {
        Path dir = level.folder().toPath();
        Files.createDirectories(dir);
        return dir.resolve("entities.dat");
    }

    private Path playerFile(UUID id) throws IOException {
        Path dir = worldDir.resolve("playerdata");
        Files.createDirectories(dir);
        return dir.resolve(id + ".dat");
    }

    public static ResourceKey<Level> dimensionKey(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            if (key.m_135782_().equals(rl)) return key;
        }
        return null;
    }

    /** The mod's classes, found by scanning its package on the classpath as FML scans the mod's jar. */
    static List<Class<?>> modClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        String path = MOD_PACKAGE.replace('.', '/');
        ClassLoader loader = Host.class.getClassLoader();
        Enumeration<URL> roots = loader.getResources(path);
        List<String> names = new ArrayList<>();
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (url.getProtocol().equals("jar")) {
                ((JarURLConnection) url.openConnection()).getJarFile().stream()
                        .map(e -> e.getName())
                        .filter(n -> n.startsWith(path) && n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            } else {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        names.add(MOD_PACKAGE + "." + rel.substring(0, rel.length() - 6).replace('/', '.'));
                    });
                }
            }
        }
        names.sort(null);
        for (String name : names) classes.add(Class.forName(name, false, loader));
        return classes;
    }

    /** Gives the server player a stack, as the console's give verb does. */
    public void give(ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }
}
