/*
 * Sets up the mod at load time. The constructor attaches the deferred registers for blocks, items,
 * block entities, entity types and menu types to the mod event bus, then registers the network
 * packets. Three nested subscriber classes handle the later events. ModEvents and ClientEvents
 * listen on the mod bus, ClientEvents only on the client dist, and ForgeEvents on the game bus.
 * The handlers read registry entries with get(), so they depend on the registers attached in the
 * constructor.
 */
package com.valvivan.mod;

import com.valvivan.mod.client.NpcInventoryScreen;
import com.valvivan.mod.client.PlayerMannequinRenderer;
import com.valvivan.mod.client.ValviVanNpcRenderer;
import com.valvivan.mod.data.NpcTypeReloadListener;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.registry.ModBlockEntities;
import com.valvivan.mod.registry.ModBlocks;
import com.valvivan.mod.registry.ModEntityTypes;
import com.valvivan.mod.registry.ModItems;
import com.valvivan.mod.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entrada do mod: registros e rede; os assinantes abaixo dao os atributos do NPC e o reload dos tipos de NPC.
 */
@Mod("valvivan")
public class ValviVan {
    /**
     * Shared logger named after the mod id; the packet handlers log listing failures through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("valvivan");

    public ValviVan() {
        // Each deferred register must be attached to this bus during mod construction, before the
        // registry events fire, or its entries are never registered.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModMenuTypes.MENU_TYPES.register(modBus);
        NetworkHandler.register();
    }

    /** The NPC's attributes. */
    @Mod.EventBusSubscriber(modid = "valvivan", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
            // A living entity type needs its attribute set registered through this event; the
            // builder from ValviVanNpc is finished here and paired with the NPC type.
            event.put(ModEntityTypes.NPC.get(), ValviVanNpc.createAttributes().m_22265_());
        }
    }

    /** The NPC types load with the server's data. */
    @Mod.EventBusSubscriber(modid = "valvivan")
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void onAddReloadListener(AddReloadListenerEvent event) {
            // A fresh listener is added every time the event fires, so the NPC types load with the
            // server's data and load again whenever that data is reloaded.
            event.addListener(new NpcTypeReloadListener());
        }
    }

    /** Client only: the NPC inventory screen and the two renderers. */
    @Mod.EventBusSubscriber(modid = "valvivan", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientEvents {
        private ClientEvents() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // MenuScreens is not thread-safe, so the screen is registered on the main thread.
            event.enqueueWork(() -> MenuScreens.m_96206_(ModMenuTypes.NPC_INVENTORY.get(), NpcInventoryScreen::new));
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Both renderers are given as constructor references; the game creates them with its
            // own renderer context when it builds the renderers.
            event.registerEntityRenderer(ModEntityTypes.NPC.get(), ValviVanNpcRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.PLAYER_MANNEQUIN.get(), PlayerMannequinRenderer::new);
        }
    }
}
