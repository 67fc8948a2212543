// Stand-in for the Minecraft host: the client. It takes the console's input as the keyboard and mouse
// handlers would, runs the client tick, and records each frame instead of drawing it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FrameRecord;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public final Options f_91066_ = new Options();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Window window = new Window(640, 360);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private FrameRecord frame = new FrameRecord();
    private FrameRecord lastFrame = frame;
    private double mouseX;
    private double mouseY;
    private int dragButton = -1;

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public void execute(Runnable task) { tasks.add(task); }

    public FrameRecord frame() { return frame; }

    public FrameRecord lastFrame() { return lastFrame; }

    /**
     * Null simply closes the screen; the host opens a title or death screen in some states and
     * posts screen-opening events.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            for (KeyMapping mapping : KeyMapping.ALL) mapping.m_7249_(false);
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** The server player this client plays as. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = MinecraftServer.current();
        if (server == null || f_91074_ == null) return null;
        for (ServerPlayer player : server.players()) if (player.m_20148_().equals(f_91074_.m_20148_())) return player;
        return null;
    }

    public void keyPress(int key, boolean down) {
        // No key input event is posted here, unlike the host, where Forge fires one for each key
        // press and release.
        if (down && f_91080_ != null) {
            f_91080_.m_7933_(key, 0, 0);
            return;
        }
        InputConstants.Key input = InputConstants.Type.KEYSYM.m_84895_(key);
        KeyMapping.m_90837_(input, down);
        if (down) KeyMapping.m_90835_(input);
    }

    public void mouseButton(int button, boolean down) {
        GLFW.setMouseButton(button, down);
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0))) return;
        // Screen clicks go straight to the screen; Forge posts screen mouse events before and
        // after each.
        if (f_91080_ != null) {
            dragButton = down ? button : -1;
            if (down) f_91080_.m_6375_(mouseX, mouseY, button);
            else f_91080_.m_6348_(mouseX, mouseY, button);
            return;
        }
        InputConstants.Key input = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping.m_90837_(input, down);
        if (!down) return;
        KeyMapping.m_90835_(input);
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) useBlock(hit);
    }

    public void mouseMove(double x, double y) {
        if (f_91080_ != null && dragButton >= 0) f_91080_.m_7979_(x, y, dragButton, x - mouseX, y - mouseY);
        mouseX = x;
        mouseY = y;
    }

    public void scroll(double delta) {
        // The scroll event is posted even with a screen open; Forge posts it only in game and
        // gives screens their own scroll events.
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, mouseX, mouseY))) return;
        if (f_91080_ != null) f_91080_.m_6050_(mouseX, mouseY, delta);
    }

    /** Right-click on a block: the block's use runs on the client, then on the server. */
    public void useBlock(BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = f_91073_.m_8055_(pos);
        // Calls the block's use directly, with no interaction event and no held-item or sneaking
        // check, which the host's game mode applies first.
        state.m_60734_().m_6227_(state, f_91073_, pos, f_91074_, InteractionHand.MAIN_HAND, hit);
        ServerPlayer player = serverPlayer();
        if (player != null) player.f_8924_.execute(() -> {
            BlockState serverState = player.m_9236_().m_8055_(pos);
            serverState.m_60734_().m_6227_(serverState, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit);
        });
    }

    public void runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(f_91065_.m_93076_()::m_93785_);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            f_91065_.m_93076_().m_93785_(Component.m_237113_(e.getMessage()));
        }
    }

    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            double forward = (f_91066_.f_92085_.m_90857_() ? 1 : 0) - (f_91066_.f_92087_.m_90857_() ? 1 : 0);
            double strafe = (f_91066_.f_92086_.m_90857_() ? 1 : 0) - (f_91066_.f_92088_.m_90857_() ? 1 : 0);
            double vertical = f_91066_.f_92089_.m_90857_() ? 1 : f_91066_.f_92090_.m_90857_() ? -1 : 0;
            Vec3 input = f_91080_ == null ? new Vec3(strafe, vertical, forward) : Vec3.f_82478_;
            boolean sneaking = f_91080_ == null && f_91066_.f_92090_.m_90857_();
            f_91074_.input = input;
            f_91074_.updateFlightToggle(input.f_82480_ > 0);
            f_91074_.m_20260_(sneaking);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            f_91074_.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
            ServerPlayer player = serverPlayer();
            if (player != null) {
                player.input = input;
                player.m_20260_(sneaking);
            }
            pick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null && serverPlayer() != null) f_91074_.sendPending(serverPlayer());
    }

    /** The crosshair target: the nearest pickable entity along the view, else the first block. */
    private void pick() {
        double reach = f_91074_.m_7500_() ? 5.0D : 4.5D;
        Vec3 eye = f_91074_.m_146892_(), end = eye.m_82549_(f_91074_.m_20154_().m_82490_(reach));
        BlockHitResult block = f_91073_.clip(eye, end);
        double best = block.m_6662_() == HitResult.Type.MISS ? reach * reach : eye.m_82557_(block.m_82450_());
        f_91077_ = block;
        for (Entity e : f_91073_.m_6249_(f_91074_, new AABB(eye, end).m_82400_(1.0D), Entity::m_6087_)) {
            var hit = e.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && eye.m_82557_(hit.get()) < best) {
                best = eye.m_82557_(hit.get());
                f_91077_ = new EntityHitResult(e, hit.get());
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(float partialTick) {
        frame = new FrameRecord();
        frame.screen = f_91080_ == null ? "none" : f_91080_.getClass().getSimpleName() + " \"" + f_91080_.m_96636_().getString() + "\"";
        if (f_91074_ != null && f_91073_ != null) {
            Vec3 cam = f_91074_.m_20299_(partialTick);
            frame.camera = cam;
            Camera camera = new Camera(cam);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(f_91074_.m_146908_(), f_91074_.m_146909_(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            frame.roll = angles.getRoll();
            PoseStack poseStack = new PoseStack();
            for (Entity entity : f_91073_.m_104735_()) {
                EntityRendererProvider provider = rendererProviders.get(entity.m_6095_());
                if (provider == null || entity == f_91074_) continue;
                EntityRenderer renderer = renderers.computeIfAbsent(entity.m_6095_(),
                        type -> provider.create(new EntityRendererProvider.Context(new BlockRenderDispatcher(this::frame))));
                if (!renderer.m_5523_(entity, new Frustum(), cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                poseStack.m_85836_();
                poseStack.m_85837_(entity.m_20185_() - cam.f_82479_, entity.m_20186_() - cam.f_82480_, entity.m_20189_() - cam.f_82481_);
                // Every entity gets full-bright light here, where the host packs the light at the
                // entity's position.
                renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, renderBuffers.m_110104_(), 0xF000F0);
                poseStack.m_85849_();
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, partialTick, camera));
        }
        GuiGraphics graphics = new GuiGraphics(frame);
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        lastFrame = frame;
    }
}
