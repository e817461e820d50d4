/*
 * The stand-in host's example: once the loader has loaded the mod, it makes the host's calls that
 * reach each job once and prints what comes back. Client calls run only on the client side.
 */
package standin;

import com.buuz135.functionalstorage.inventory.ControllerInventoryHandler;
import com.buuz135.functionalstorage.util.ConnectedDrawers;
import com.lhy.jeict.api.CraftingTreeMenuInventorySources;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import cz.lukaskabc.minecraft.mod_loader.loading.simple_custom_early_loading.SimpleCustomEarlyLoadingWindow;

import io.wispforest.owo.shader.BlurProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.byAqua3.avaritia.recipe.RecipeCompressor;
import net.byAqua3.avaritia.util.RecipeUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL30;

final class Example {
    private Example() {
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    private static ItemStack stack(String id, int count) {
        // The Item is made from its id alone here, whereas Minecraft's Item constructor takes
        // Item.Properties.
        return new ItemStack(new Item(id), count);
    }

    private static List<ItemStack> contents(AbstractContainerMenu menu) {
        return menu.slots.stream().map(Slot::getItem).toList();
    }

    static void run() {
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        if (client) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());

        SimpleInventoryCommon chest = new SimpleInventoryCommon(27);
        chest.setItem(0, stack("minecraft:diamond", 5));
        chest.setItem(13, stack("minecraft:iron_ingot", 64));
        // Player is built directly here, whereas Minecraft's Player class is abstract.
        Player clientPlayer = new Player();
        clientPlayer.containerMenu = new ContainerColossalChest(1, new SimpleInventoryCommon(27));
        // ServerPlayer is made from a connection alone here, whereas Minecraft's constructor takes
        // the server, a level, a game profile and client information.
        ServerPlayer player = new ServerPlayer(new ServerGamePacketListenerImpl(clientPlayer, true));
        ContainerColossalChest menu = new ContainerColossalChest(1, chest);
        menu.setCarried(stack("minecraft:stick", 1));
        menu.addSlotListener(player);
        print("chest synced with " + player.connection.sent + " slot packets; client menu equals the server's: "
            + (contents(menu).equals(contents(clientPlayer.containerMenu)) && menu.getCarried().equals(clientPlayer.containerMenu.getCarried())));

        Minecraft.getInstance().player = clientPlayer;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        long version = CraftingTreeMenuInventorySources.version(clientPlayer.containerMenu, null);
        clientPlayer.containerMenu.slots.get(1).set(stack("minecraft:gold_ingot", 3));
        print("Crafting Tree version of the open chest: " + Long.toHexString(version) + ", after a change: "
            + Long.toHexString(CraftingTreeMenuInventorySources.version(clientPlayer.containerMenu, null)));

        RecipeManager recipes = new RecipeManager();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("avaritia", "iron_singularity");
        recipes.apply(Map.of(id, new RecipeHolder<>(id, new RecipeCompressor(new Item("minecraft:iron_block"),
            stack("avaritia:iron_singularity", 1)))), null, null);
        print("compressor recipe for an iron block: " + RecipeUtils.getCompressorRecipe(recipes, stack("minecraft:iron_block", 1)));

        List<IItemHandler> connected = new ArrayList<>(List.of(new ItemStackHandler(1), new ItemStackHandler(1)));
        ConnectedDrawers drawers = new ConnectedDrawers(connected);
        ControllerInventoryHandler controller = new ControllerInventoryHandler(drawers);
        print("controller insert of 80 cobblestone into slot 1 leaves " + controller.insertItem(1, stack("minecraft:cobblestone", 80), false)
            + "; extract 10 gives " + controller.extractItem(1, 10, false) + "; slot 1 holds " + controller.getStackInSlot(1));
        connected.remove(1);
        drawers.rebuild();
        print("after the second drawer is disconnected, slot 1 reads " + controller.getStackInSlot(1));
        if (!client) return;

        BufferBuilder buffer = new BufferBuilder();
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            vertices[vertex * 8] = Float.floatToIntBits(vertex & 1);
            vertices[vertex * 8 + 2] = Float.floatToIntBits(vertex >> 1);
            vertices[vertex * 8 + 3] = -1;
        }
        // BakedQuad is made from its vertex data and face alone here, whereas Minecraft's
        // constructor also takes a tint index, a sprite and a shade flag.
        buffer.putBulkData(new PoseStack.Pose(new Matrix4f().translation(1, 2, 3), new Matrix3f()), new BakedQuad(vertices, Direction.UP),
            new float[] {1, 1, 1, 1}, 1, 1, 1, 1, new int[] {0xF000F0, 0xF000F0, 0xF000F0, 0xF000F0}, 0, true);
        print("quad put into a buffer: " + buffer.vertices);

        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 5);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 5);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 6);
        try {
            new BlurProgram(7).use();
        } catch (LinkageError | IllegalStateException untracked) {
            print("the blur pass went straight to OpenGL, which this host does not have: " + untracked);
        }
        print("framebuffer binds that reached OpenGL (target, id): " + GlStateManager.BINDS.stream().map(Arrays::toString).toList());

        // The window's fullscreen flag and size are set as plain fields here, whereas in
        // Minecraft's Window these fields are private.
        Minecraft.getInstance().getWindow().fullscreen = true;
        Minecraft.getInstance().getWindow().width = 1920;
        Minecraft.getInstance().getWindow().height = 1200;
        NeoForgeLoadingOverlay overlay = new NeoForgeLoadingOverlay(Minecraft.getInstance(), new SimpleCustomEarlyLoadingWindow());
        overlay.render();
        print("fullscreen loading frame drawn at scale " + overlay.scale);

        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        print("window resized after the first frame: " + Minecraft.getInstance().resizes + " times");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }
}
