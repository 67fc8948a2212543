// Stand-in for the Minecraft/Forge host's start: loads the mod as Forge would, starts the integrated
// server and the client, and plays the game from console actions, one per line.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public class Main implements Function<String, String> {
    private final IEventBus modBus = new IEventBus();
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft minecraft = new Minecraft();
    /** What loading found: the mod id, the mod class, the subscriber classes, key mappings and creative tab entries. */
    public final List<String> loadReport = new ArrayList<>();
    private int chatShown;

    public static void main(String[] args) throws IOException {
        Main game = new Main();
        game.loadReport.forEach(System.out::println);
        System.out.println("Ready. Type an action, one per line (see README).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String out = game.apply(line);
            if (!out.isEmpty()) System.out.println(out);
        }
    }

    public Main() {
        // The built-in registries fill in order: blocks (through the items), items, entity types.
        Items.f_41852_.m_5456_();
        EntityType.f_20532_.toString();
        Path root = modRoot();
        String modId = modId(root);
        loadMod(root, modId);
        startServer(root);
    }

    private static Path modRoot() {
        URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        try {
            return Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modId(Path root) {
        try {
            // Takes the first modId in the file by pattern; Forge parses the TOML and loads every
            // mod the file lists.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Class<?>> modClasses(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                // Every class file under the mod root is looked up, without initialising it; Forge
                // instead reads annotations from scanned class data.
                classes.add(Class.forName(name, false, Main.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private void loadMod(Path root, String modId) {
        List<Class<?>> classes = modClasses(root);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        new FMLJavaModLoadingContext(modBus);
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e);
        }
        loadReport.add("mod " + modId + ": " + modClass.getName());
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber must name this mod id exactly; Forge also takes one that names no mod
            // id as belonging to the mod being loaded.
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            loadReport.add("subscriber " + subscriber.bus() + " " + c.getName());
        }
        // Only three registries get a register event here; Forge posts one for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        for (ResourceLocation id : BuiltInRegistries.f_256975_.keys()) if (id.m_135827_().equals(modId)) loadReport.add("block " + id);
        for (ResourceLocation id : BuiltInRegistries.f_257033_.keys()) if (id.m_135827_().equals(modId)) loadReport.add("item " + id);
        for (ResourceLocation id : BuiltInRegistries.f_256780_.keys()) if (id.m_135827_().equals(modId)) loadReport.add("entity type " + id);
        NetworkRegistry.CHANNELS.forEach(c -> loadReport.add("channel " + c + ": " + c.messageCount() + " messages"));
        // No common-setup event precedes client setup here, unlike Forge, which posts it first.
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();
        ItemBlockRenderTypes.LAYERS.forEach((block, layer) -> loadReport.add("render layer " + BuiltInRegistries.f_256975_.m_7981_(block) + ": " + layer));
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keys.registered().forEach(k -> loadReport.add("key " + k.m_90860_() + " = " + k.getKey().m_84875_().getString()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.rendererProviders));
        minecraft.rendererProviders.keySet().forEach(t -> loadReport.add("renderer " + BuiltInRegistries.f_256780_.m_7981_(t)));
        // Only one tab is built here; Forge posts this event once for each creative tab.
        BuildCreativeModeTabContentsEvent tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256791_);
        modBus.post(tab);
        tab.getEntries().forEach(item -> loadReport.add("creative tab " + CreativeModeTabs.f_256791_.m_135782_() + ": " + BuiltInRegistries.f_257033_.m_7981_(item)));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.commands));
    }

    private void startServer(Path root) {
        server.addLevel(new ServerLevel(server, Level.f_46428_, List.of(Blocks.f_50752_, Blocks.f_50493_, Blocks.f_50493_, Blocks.f_50440_)));
        Path data = root.resolve("data");
        if (Files.isDirectory(data)) {
            try (Stream<Path> files = Files.walk(data)) {
                // Only JSON files directly in a dimension folder are read, named by file name
                // alone; the host also takes subfolders into the dimension's path.
                for (Path file : (Iterable<Path>) files.filter(f -> f.getParent().getFileName().toString().equals("dimension") && f.toString().endsWith(".json"))::iterator) {
                    String namespace = data.relativize(file).getName(0).toString();
                    String name = file.getFileName().toString().replace(".json", "");
                    ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(namespace, name));
                    server.addLevel(new ServerLevel(server, key, layers(Files.readString(file))));
                    loadReport.add("dimension " + key.m_135782_());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.chatSink = (player, message) -> minecraft.execute(() -> minecraft.f_91065_.m_93076_().m_93785_(message));
        login("Dev", null);
    }

    /** The ground layers of a flat generator, bottom first. */
    private static List<Block> layers(String json) {
        List<Block> layers = new ArrayList<>();
        // Reads only a flat generator's layer list, where the host builds the dimension from its
        // full JSON; any other generator, or none, yields no layers, and an unknown block id gives
        // f_50016_ instead of failing the load.
        JsonObject generator = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("generator");
        if (generator == null || !generator.has("settings")) return layers;
        JsonArray array = generator.getAsJsonObject("settings").getAsJsonArray("layers");
        if (array == null) return layers;
        for (var layer : array) {
            JsonObject o = layer.getAsJsonObject();
            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(o.get("block").getAsString()));
            for (int i = 0; i < o.get("height").getAsInt(); i++) layers.add(block == null ? Blocks.f_50016_ : block);
        }
        return layers;
    }

    private void login(String name, CompoundTag saved) {
        server.login(name, player -> {
            if (saved != null) player.m_20258_(saved);
            ClientLevel level = new ClientLevel(player.m_284548_());
            LocalPlayer local = new LocalPlayer(level);
            level.player = local;
            local.syncFrom(player);
            minecraft.f_91073_ = level;
            minecraft.f_91074_ = local;
        });
    }

    /** Server -> client: the client level follows the player's dimension, the local player its server player. */
    private void syncClient() {
        ServerPlayer player = minecraft.serverPlayer();
        if (player == null) return;
        if (minecraft.f_91073_.source() != player.m_284548_()) {
            minecraft.f_91073_ = new ClientLevel(player.m_284548_());
            minecraft.f_91073_.player = minecraft.f_91074_;
            minecraft.f_91074_.setLevel(minecraft.f_91073_);
        }
        minecraft.f_91074_.syncFrom(player);
    }

    /**
     * Server, client and a single render run in step on one thread at partial tick 1; the host
     * runs the integrated server on its own thread and renders frames independently of ticks.
     */
    public void tick() {
        server.tick();
        syncClient();
        minecraft.tick();
        minecraft.render(1.0F);
    }

    @Override
    public String apply(String line) {
        List<String> out = new ArrayList<>();
        try {
            act(line.trim(), out);
        } catch (RuntimeException e) {
            out.add("error: " + e);
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < Math.min(4, trace.length); i++) out.add("  at " + trace[i]);
        }
        List<Component> chat = minecraft.f_91065_.m_93076_().messages();
        for (; chatShown < chat.size(); chatShown++) out.add("[chat] " + chat.get(chatShown).getString());
        return String.join("\n", out);
    }

    private void act(String line, List<String> out) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            minecraft.runCommand(line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        ServerPlayer player = minecraft.serverPlayer();
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "key" -> {
                int key = keyCode(a[2]);
                if (!a[1].equals("up")) minecraft.keyPress(key, true);
                if (!a[1].equals("down")) minecraft.keyPress(key, false);
            }
            case "mouse" -> {
                int button = button(a[2]);
                if (!a[1].equals("up")) minecraft.mouseButton(button, true);
                if (!a[1].equals("down")) minecraft.mouseButton(button, false);
            }
            case "pointer" -> minecraft.mouseMove(d(a[1]), d(a[2]));
            case "click" -> {
                int button = a.length > 3 ? button(a[3]) : 0;
                minecraft.mouseMove(d(a[1]), d(a[2]));
                minecraft.mouseButton(button, true);
                minecraft.mouseButton(button, false);
            }
            case "drag" -> {
                int button = a.length > 5 ? button(a[5]) : 0;
                minecraft.mouseMove(d(a[1]), d(a[2]));
                minecraft.mouseButton(button, true);
                minecraft.mouseMove(d(a[3]), d(a[4]));
                minecraft.mouseButton(button, false);
            }
            case "scroll" -> minecraft.scroll(d(a[1]));
            case "look" -> {
                minecraft.f_91074_.m_146922_((float) d(a[1]));
                minecraft.f_91074_.m_146926_((float) d(a[2]));
                minecraft.f_91074_.sendPending(player);
            }
            case "tp" -> {
                player.m_6021_(d(a[1]), d(a[2]), d(a[3]));
                player.m_20256_(Vec3.f_82478_);
                syncClient();
            }
            case "sprint" -> {
                player.m_6858_(on(a[1]));
                minecraft.f_91074_.m_6858_(on(a[1]));
            }
            case "ground" -> player.forcedGround = a[1].equals("auto") ? null : on(a[1]);
            case "wall" -> player.forcedWall = a[1].equals("auto") ? null : on(a[1]);
            case "creative" -> player.setCreative(on(a[1]));
            case "block" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                if (a.length > 4) player.m_9236_().m_7731_(pos, block(a[4]).m_49966_(), 3);
                out.add("block " + pos + " = " + player.m_9236_().m_8055_(pos));
            }
            case "fill" -> {
                BlockState state = block(a[7]).m_49966_();
                for (BlockPos pos : BlockPos.m_121976_(i(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5]), i(a[6]))) player.m_9236_().m_7731_(pos, state, 3);
            }
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
                if (item == null) throw new IllegalArgumentException("unknown item " + a[1]);
                player.m_150109_().m_36054_(new ItemStack(item, a.length > 2 ? i(a[2]) : 1));
            }
            case "data" -> (a.length > 3 ? entity(player, i(a[3])) : player).getPersistentData().m_128405_(a[1], i(a[2]));
            case "login" -> out.add("logged in #" + server.login(a[1], other -> {}).m_19879_());
            case "relog" -> {
                CompoundTag saved = player.m_20240_(new CompoundTag());
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.players().remove(player);
                player.m_9236_().removeEntity(player);
                login(player.m_7755_().getString(), saved);
            }
            case "spawn" -> {
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(a[1]));
                if (type == null) throw new IllegalArgumentException("unknown entity type " + a[1]);
                Entity entity = type.m_20615_(player.m_9236_());
                entity.m_6021_(d(a[2]), d(a[3]), d(a[4]));
                if (a.length > 7) entity.m_20334_(d(a[5]), d(a[6]), d(a[7]));
                if (entity instanceof Projectile projectile) projectile.m_5602_(player);
                player.m_9236_().m_7967_(entity);
                out.add("spawned #" + entity.m_19879_());
            }
            case "hurt" -> {
                Entity attacker = a.length > 2 ? entity(player, i(a[2])) : null;
                boolean hurt = player.m_6469_(attacker instanceof LivingEntity mob ? player.m_269291_().m_269333_(mob) : player.m_269291_().m_269425_(), (float) d(a[1]));
                out.add(hurt ? "hurt" : "not hurt");
            }
            case "fall" -> {
                player.f_19789_ = (float) d(a[1]);
                player.forcedGround = true;
                player.move(new Vec3(0.0D, -1.0E-3D, 0.0D));
                player.forcedGround = null;
            }
            case "attack" -> {
                boolean hurt = entity(player, i(a[1])).m_6469_(player.m_269291_().m_269075_(player), a.length > 2 ? (float) d(a[2]) : 1.0F);
                out.add(hurt ? "hit" : "no hit");
            }
            case "kill" -> {
                Entity target = entity(player, i(a[1]));
                if (target instanceof LivingEntity living) living.m_6469_(player.m_269291_().m_269075_(player), Float.MAX_VALUE);
                else target.m_146870_();
            }
            case "use" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                minecraft.useBlock(new BlockHitResult(Vec3.m_82512_(pos), pos, false));
            }
            case "load" -> out.addAll(loadReport);
            case "frame" -> out.addAll(minecraft.lastFrame().summary());
            case "chat" -> minecraft.f_91065_.m_93076_().messages().forEach(m -> out.add(m.getString()));
            case "state" -> {
                out.addAll(player.describe());
                out.add("  level=" + player.m_9236_().m_46472_().m_135782_() + " stepHeight=" + player.m_274421_() + " clientStepHeight=" + minecraft.f_91074_.m_274421_());
            }
            case "entities" -> {
                ServerLevel level = a.length > 1 ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(a[1]))) : player.m_284548_();
                if (level == null) throw new IllegalArgumentException("unknown level " + a[1]);
                out.add("forced chunks: " + level.forcedChunks().size());
                for (Entity e : level.m_8583_()) out.addAll(e.describe());
            }
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private static Entity entity(ServerPlayer player, int id) {
        Entity e = player.m_9236_().m_6815_(id);
        if (e == null) throw new IllegalArgumentException("no entity #" + id + " in " + player.m_9236_().m_46472_().m_135782_());
        return e;
    }

    private static Block block(String id) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        return block;
    }

    private static int keyCode(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.length() == 1) return key.charAt(0);
        return switch (key) {
            case "ESC", "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "SHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    private static int button(String name) {
        return switch (name) {
            case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            default -> throw new IllegalArgumentException("unknown button " + name);
        };
    }

    private static boolean on(String word) { return word.equals("on"); }

    private static double d(String s) { return Double.parseDouble(s); }

    private static int i(String s) { return Integer.parseInt(s); }
}
