/*
 * Runs a realm ability for players whose stored character id matches
 * PlayfulGodAbility.CHARACTER_ID. perform either moves the player into the REALM level (optionally
 * with nearby players, other entities and a clone left behind), starts a Build Anew selection, or
 * sends them back to a return point saved in persistent data. A selection lives in
 * BUILD_SELECTIONS and is advanced by tickBuildSelections on every player tick until captureBuild
 * moves a sphere of blocks into a free grid cell of the realm. Other methods list realm entities
 * to the client, act on them and keep occupied realm chunks force-loaded. All static maps are in
 * memory only, keyed by player UUID or level.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galvotix")
public final class MyWorldAbility {
    /**
     * The level must exist on the server; perform looks it up and reports it as unavailable when
     * the lookup returns null.
     */
    public static final ResourceKey<Level> REALM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("galvotix", "dreamlike_realm"));
    /**
     * These four keys hold a return point in the player's persistent data. perform,
     * startBuildSelection and transportNearby write them, and returnPlayer and realmEntityAction
     * read them back.
     */
    private static final String RETURN_DIM = "galvotix_myworld_return_dimension";
    private static final String RETURN_X = "galvotix_myworld_return_x";
    private static final String RETURN_Y = "galvotix_myworld_return_y";
    private static final String RETURN_Z = "galvotix_myworld_return_z";
    /**
     * Serves both as the capture radius and as the largest radius the selection shows. Grid
     * spacing 36 is 2 × 15 + 5 + 1.
     */
    private static final int BUILD_RADIUS = 15;
    private static final int BUILD_EDGE_GAP = 5;
    private static final Map<ServerLevel, List<BlockPos>> REALM_BUILD_CENTERS = new IdentityHashMap<>();
    private static final int BUILD_HEIGHT = 12;
    /**
     * Holds at most one selection per player UUID. tickBuildSelections replaces the record each
     * tick, and captureBuild removes it.
     */
    private static final Map<UUID, BuildSelection> BUILD_SELECTIONS = new HashMap<>();
    /**
     * ticks counts player ticks since the start, radius is min(15, ticks / 20), and vibrating
     * turns true once radius reaches 15.
     */
    private record BuildSelection(ServerLevel level, BlockPos center, Vec3 startPosition, Vec3 startVelocity, int ticks, int radius, boolean vibrating) {}
    /**
     * Maps an owner's UUID to the UUID of the clone left behind. A later createClone for the same
     * owner replaces the entry.
     */
    private static final Map<UUID, UUID> CLONES = new HashMap<>();
    private static final Map<UUID, BlockPos> CLONE_POSITIONS = new HashMap<>();

    /**
     * Holds the packed chunk positions that forceLoadRealmEntityChunks has forced, so it can later
     * release the ones that are no longer occupied.
     */
    private static final Set<Long> FORCED_REALM_CHUNKS = new HashSet<>();

    private MyWorldAbility() {}

    public static void perform(ServerPlayer player, int action) {
        // Only the Playful God may use this ability, and only actions 0 to 3 are accepted.
        // Anything else is ignored without a message.
        if (player.getPersistentData().m_128451_("galvotix_character") != PlayfulGodAbility.CHARACTER_ID || action < 0 || action > 3) return;
        // Any action used while in the realm, action 3 among them, sends the player back to the
        // saved return point. Outside the realm action 3 has nothing to return from and does
        // nothing.
        if (player.m_9236_().m_46472_().equals(REALM)) { returnPlayer(player); return; }
        if (action == 3) return;
        // The lookup returns null when the realm level is not registered on this server.
        ServerLevel realm = player.f_8924_.m_129880_(REALM);
        if (realm == null) { player.m_213846_(Component.m_237113_("Dreamlike Realm unavailable; restart the world after installing the mod.")); return; }
        // Build Anew saves its own return point and does not teleport yet; the move happens later
        // in captureBuild.
        if (action == 2) { startBuildSelection(player); return; }
        // The return point is written before any teleport, so it records where the player stood in
        // the level they are leaving.
        player.getPersistentData().m_128359_(RETURN_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128347_(RETURN_X, player.m_20185_());
        player.getPersistentData().m_128347_(RETURN_Y, player.m_20186_());
        player.getPersistentData().m_128347_(RETURN_Z, player.m_20189_());
        // Both calls run while the player is still in the old level. Nearby entities are searched
        // around the original spot, and the clone is spawned there.
        if (action == 1) transportNearby(player, realm);
        if (action == 1) createClone(player);
        // Arrival is at y 80, above the platform that ensureSpawn fills from y 72 to 77, so the
        // player drops onto its top surface at y 78.
        player.changeDimension(realm, teleporter(new Vec3(0.5, 80.0, 0.5)));
        ensureSpawn(realm);
    }

    /**
     * Ignores the vanilla portal function, so no portal is searched for or built. The entity lands
     * at the given position with zero velocity, its own yaw and pitch 0.
     */
    private static ITeleporter teleporter(Vec3 position) {
        return new ITeleporter() {
            @Override public PortalInfo getPortalInfo(Entity entity, ServerLevel destination, Function<ServerLevel, PortalInfo> vanilla) {
                return new PortalInfo(position, Vec3.f_82478_, entity.m_146908_(), 0.0F);
            }
        };
    }

    /**
     * Records the level, block position and exact position, then zeroes motion. Calling it again
     * while a selection is active replaces the record with ticks back at 0. The player stays in
     * the current level until captureBuild runs.
     */
    private static void startBuildSelection(ServerPlayer player) {
        BUILD_SELECTIONS.put(player.m_20148_(), new BuildSelection(player.m_284548_(), player.m_20183_(), player.m_20182_(), player.m_20184_(), 0, 0, false));
        player.getPersistentData().m_128359_(RETURN_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128347_(RETURN_X, player.m_20185_());
        player.getPersistentData().m_128347_(RETURN_Y, player.m_20186_());
        player.getPersistentData().m_128347_(RETURN_Z, player.m_20189_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        player.m_213846_(Component.m_237113_("Build Anew selection started; hold still while it expands."));
    }

    /**
     * Scans the 31-block cube around the selection centre and keeps positions inside the sphere.
     * For example, offset (15, 0, 0) gives 225 and is kept, while (11, 11, 0) gives 242 and is
     * skipped. Offsets are stored relative to the centre, so the pasted copy keeps its shape
     * around a new origin.
     */
    private static void captureBuild(ServerPlayer player) {
        BuildSelection selection = BUILD_SELECTIONS.get(player.m_20148_());
        if (selection == null) return;
        ListTag captured = new ListTag();
        BlockPos center = selection.center();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The y range is clipped to the level's lowest y and its top y minus one, so a centre near
        // either limit scans fewer layers.
        for (int x = center.m_123341_() - BUILD_RADIUS; x <= center.m_123341_() + BUILD_RADIUS; x++) for (int y = Math.max(selection.level().m_141937_(), center.m_123342_() - BUILD_RADIUS); y <= Math.min(selection.level().m_151558_() - 1, center.m_123342_() + BUILD_RADIUS); y++) for (int z = center.m_123343_() - BUILD_RADIUS; z <= center.m_123343_() + BUILD_RADIUS; z++) {
            long dx = x - center.m_123341_(), dy = y - center.m_123342_(), dz = z - center.m_123343_();
            if (dx*dx + dy*dy + dz*dz > BUILD_RADIUS*BUILD_RADIUS) continue;
            pos.m_122178_(x, y, z);
            if (!selection.level().m_46805_(pos)) continue;
            BlockState state = selection.level().m_8055_(pos);
            if (state.m_60795_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("x", (int) dx); entry.m_128405_("y", (int) dy); entry.m_128405_("z", (int) dz); entry.m_128365_("state", NbtUtils.m_129202_(state));
            // A block entity's data (a chest's items, a sign's text) is recorded too, then cleared
            // so the removal below spills nothing.
            BlockEntity blockEntity = selection.level().m_7702_(pos);
            if (blockEntity != null) { entry.m_128365_("nbt", blockEntity.m_187480_()); Clearable.m_18908_(blockEntity); }
            captured.add(entry);
            // Each block is removed right after it is recorded, using update flags 2 and 16: clients
            // are told, but no neighbour is updated, so blocks attached to it are still in place
            // when the scan reaches them.
            selection.level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
        }
        // If the realm is missing, the selection is dropped and the player is not moved.
        ServerLevel realm = player.f_8924_.m_129880_(REALM);
        if (realm == null) { BUILD_SELECTIONS.remove(player.m_20148_()); return; }
        player.changeDimension(realm, teleporter(new Vec3(0.5, 80.0, 0.5)));
        ensureSpawn(realm);
        // The player is moved and the spawn platform is made first. Only then is a free cell
        // chosen, so the platform at x and z from -3 to 2 is never mistaken for a build; cell 0
        // spans x and z from 5 to 35.
        BlockPos origin = findBuildOrigin(realm);
        // Each entry is placed at origin plus its offset with flags 3, in scan order. The state is
        // read back through the realm's block registry, and stored block entity data is loaded
        // into the new block entity.
        for (int i = 0; i < captured.size(); i++) { CompoundTag entry = captured.m_128728_(i); BlockPos target = origin.m_7918_(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z")); BlockState state = NbtUtils.m_247651_(realm.m_246945_(Registries.f_256747_), entry.m_128469_("state")); realm.m_7731_(target, state, 3); BlockEntity blockEntity = realm.m_7702_(target); if (blockEntity != null && entry.m_128441_("nbt")) blockEntity.m_142466_(entry.m_128469_("nbt")); }
        BUILD_SELECTIONS.remove(player.m_20148_());
        // Only the owner is sent radius 0 and vibrating false, which ends the display it last
        // received.
        ModNetwork.sendBuildSelection(player, player.m_20148_(), center, 0, false);
        player.m_213846_(Component.m_237113_("Build Anew moved " + captured.size() + " blocks into your realm."));
    }

    private static BlockPos findBuildOrigin(ServerLevel realm) {
        // Origins are kept per level instance, only in memory, and each call adds exactly one.
        // Cells that already hold blocks, such as builds made before a restart, are skipped.
        List<BlockPos> centers = REALM_BUILD_CENTERS.computeIfAbsent(realm, ignored -> new ArrayList<>());
        int spacing = 36;
        int index = centers.size();
        // Origins fill a square grid 36 blocks apart, one new column and row at a time, so each
        // index has its own cell. A 31-block sphere fits with a gap of 5. For example, index 0 gives
        // (20, 72, 20), index 1 gives (56, 72, 20), index 2 gives (20, 72, 56), index 3 gives (56,
        // 72, 56) and index 4 gives (92, 72, 20).
        BlockPos origin;
        do {
            // Two more traced cases beyond the examples above: index 5 gives shell 2, step 1, row
            // 1, col 2, so (92, 72, 56), and index 7 gives shell 2, step 3, row 2, col 1, so (56,
            // 72, 92).
            int shell = (int) Math.sqrt(index), step = index - shell*shell;
            int row = Math.min(step, shell), col = step < shell ? shell : step - shell;
            origin = new BlockPos(BUILD_RADIUS + BUILD_EDGE_GAP + col*spacing, 72, BUILD_RADIUS + BUILD_EDGE_GAP + row*spacing);
            index++;
        } while (!isCellEmpty(realm, origin));
        // Only the accepted origin is stored, so a later call starts at centers.size() and may
        // recheck a cell that was skipped before.
        centers.add(origin);
        return origin;
    }

    /** True when no block stands in the 31-block box that a build around origin can fill. */
    private static boolean isCellEmpty(ServerLevel realm, BlockPos origin) {
        // Checks all 29791 positions of the box on every call. With origin y at 72, the box spans
        // y 57 to 87.
        for (BlockPos pos : BlockPos.m_121976_(origin.m_123341_() - BUILD_RADIUS, origin.m_123342_() - BUILD_RADIUS, origin.m_123343_() - BUILD_RADIUS, origin.m_123341_() + BUILD_RADIUS, origin.m_123342_() + BUILD_RADIUS, origin.m_123343_() + BUILD_RADIUS)) if (!realm.m_8055_(pos).m_60795_()) return false;
        return true;
    }

    /**
     * Only the Playful God standing in the realm gets a list. It holds live entities other than
     * the player, with id, display name, type id and position, and stops at 512. When the realm is
     * null, an empty list is still sent.
     */
    public static void sendRealmEntities(ServerPlayer player) {
        if (player.getPersistentData().m_128451_("galvotix_character") != PlayfulGodAbility.CHARACTER_ID || !player.m_9236_().m_46472_().equals(REALM)) return;
        ServerLevel realm = player.f_8924_.m_129880_(REALM);
        List<CompoundTag> entries = new ArrayList<>();
        if (realm != null) for (Entity entity : realm.m_8583_()) { if (entity == player || !entity.m_6084_()) continue; CompoundTag entry = new CompoundTag(); entry.m_128405_("entity_id", entity.m_19879_()); entry.m_128359_("name", entity.m_5446_().getString()); entry.m_128359_("type", BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString()); entry.m_128347_("x", entity.m_20185_()); entry.m_128347_("y", entity.m_20186_()); entry.m_128347_("z", entity.m_20189_()); entries.add(entry); if (entries.size() >= 512) break; }
        ModNetwork.syncRealmEntities(player, entries);
    }

    /**
     * Places the player at the target's position raised by 0.85 of its height, at least 0.5; a
     * height of 1.8 gives 1.53. Yaw and pitch are copied after the teleport because the teleporter
     * sets pitch to 0. The watchdog value is the level time plus 12000 ticks.
     */
    public static void startRealmSpectator(ServerPlayer player, int entityId) {
        if (player.getPersistentData().m_128451_("galvotix_character") != PlayfulGodAbility.CHARACTER_ID || !player.m_9236_().m_46472_().equals(REALM)) return;
        Entity target = player.m_284548_().m_6815_(entityId);
        if (target == null || !target.m_6084_() || target == player) return;
        Vec3 view = target.m_20182_().m_82520_(0, Math.max(0.5, target.m_20206_() * 0.85), 0);
        float yaw = target.m_146908_(), pitch = target.m_146909_();
        player.getPersistentData().m_128379_("galvotix_realm_spectating", true);
        player.getPersistentData().m_128347_("galvotix_realm_watchdog", player.m_284548_().m_46467_() + 20L * 600L);
        player.changeDimension(player.m_284548_(), teleporter(view));
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        ModNetwork.sendRealmEntityView(player, target);
    }

    /**
     * Action 0 sends the entity to the player's saved return point, 2 blocks further along x.
     * Action 1 moves the player 1 block above the entity. In every case, including a stale or
     * missing id, the entity list is sent again.
     */
    public static void realmEntityAction(ServerPlayer player, int action, int entityId) {
        if (player.getPersistentData().m_128451_("galvotix_character") != PlayfulGodAbility.CHARACTER_ID || !player.m_9236_().m_46472_().equals(REALM) || action < 0 || action > 1) return;
        Entity entity = player.m_284548_().m_6815_(entityId);
        if (entity == null || !entity.m_6084_() || entity == player) { sendRealmEntities(player); return; }
        if (action == 0) {
            ResourceLocation location = ResourceLocation.m_135820_(player.getPersistentData().m_128461_(RETURN_DIM));
            // A return dimension that does not parse or is not loaded falls back to the level
            // returned by m_129783_.
            ServerLevel destination = location == null ? player.f_8924_.m_129783_() : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, location));
            if (destination == null) destination = player.f_8924_.m_129783_();
            Vec3 target = new Vec3(player.getPersistentData().m_128459_(RETURN_X), player.getPersistentData().m_128459_(RETURN_Y), player.getPersistentData().m_128459_(RETURN_Z));
            entity.changeDimension(destination, teleporter(target.m_82520_(2, 0, 0)));
        } else player.m_6021_(entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_());
        sendRealmEntities(player);
    }

    /**
     * Searches the player's bounding box grown by 8 blocks on each side. Each guest saves its own
     * return point before leaving. Guests and other live non-player entities all land at (2.5, 80,
     * 2.5), 2 blocks off the owner's arrival point.
     */
    private static void transportNearby(ServerPlayer player, ServerLevel realm) {
        List<ServerPlayer> nearbyPlayers = player.m_284548_().m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(8), candidate -> candidate != player && candidate.m_6084_());
        for (ServerPlayer guest : nearbyPlayers) {
            guest.getPersistentData().m_128359_(RETURN_DIM, guest.m_9236_().m_46472_().m_135782_().toString());
            guest.getPersistentData().m_128347_(RETURN_X, guest.m_20185_());
            guest.getPersistentData().m_128347_(RETURN_Y, guest.m_20186_());
            guest.getPersistentData().m_128347_(RETURN_Z, guest.m_20189_());
            guest.changeDimension(realm, teleporter(new Vec3(2.5, 80.0, 2.5)));
            guest.m_213846_(Component.m_237113_(player.m_7755_().getString() + " brought you into their Dreamlike Realm."));
        }
        for (Entity nearby : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(8), candidate -> candidate.m_6084_() && !(candidate instanceof Player))) nearby.changeDimension(realm, teleporter(new Vec3(2.5, 80.0, 2.5)));
    }
    /**
     * Uses the same fallback rules as realmEntityAction. The clone is removed only after the
     * player has been moved back.
     */
    private static void returnPlayer(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        ResourceLocation location = ResourceLocation.m_135820_(player.getPersistentData().m_128461_(RETURN_DIM));
        ServerLevel destination = location == null ? server.m_129783_() : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, location));
        if (destination == null) destination = server.m_129783_();
        Vec3 destinationPos = new Vec3(player.getPersistentData().m_128459_(RETURN_X), player.getPersistentData().m_128459_(RETURN_Y), player.getPersistentData().m_128459_(RETURN_Z));
        player.changeDimension(destination, teleporter(destinationPos));
        removeClone(player.m_20148_(), server);
    }

    /**
     * The clone starts as a copy of the player's saved data without its UUID, then gets a fresh
     * random UUID so it does not share the owner's id. It is placed at the owner's position and
     * tagged with the owner's UUID.
     */
    private static void createClone(ServerPlayer player) {
        // The player entity type creates nothing, so the clone is a player with no client behind
        // it, under a profile of its own.
        Entity clone = new FakePlayer(player.m_284548_(), new GameProfile(UUID.randomUUID(), player.m_7755_().getString()));
        if (!(clone instanceof Player)) return;
        CompoundTag nbt = player.m_20240_(new CompoundTag());
        nbt.m_128473_("UUID");
        clone.m_20258_(nbt);
        clone.m_20084_(UUID.randomUUID());
        clone.m_146884_(player.m_20182_());
        clone.getPersistentData().m_128362_("galvotix_myworld_clone_owner", player.m_20148_());
        player.m_9236_().m_7967_(clone);
        CLONES.put(player.m_20148_(), clone.m_20148_());
        CLONE_POSITIONS.put(player.m_20148_(), clone.m_20183_());
    }

    /**
     * Both map entries are dropped first, so they are cleared even if no clone is found. The
     * search stops at the first level that holds the clone.
     */
    private static void removeClone(UUID owner, MinecraftServer server) {
        UUID cloneId = CLONES.remove(owner);
        CLONE_POSITIONS.remove(owner);
        if (cloneId == null) return;
        for (ServerLevel level : server.m_129785_()) {
            Entity clone = level.m_8791_(cloneId);
            if (clone != null) { clone.m_146870_(); return; }
        }
    }

    /**
     * The block at (0, 77, 0) acts as the marker. Only when it is air is the whole 6 × 6 × 6 cube,
     * from x and z -3 to 2 and y 72 to 77, rewritten, which also replaces anything else placed
     * inside it.
     */
    private static void ensureSpawn(ServerLevel realm) {
        BlockPos center = new BlockPos(0, 77, 0);
        if (!realm.m_8055_(center).m_60795_()) return;
        for (int x = -3; x < 3; x++) for (int y = 0; y < 6; y++) for (int z = -3; z < 3; z++) realm.m_7731_(new BlockPos(x, 72 + y, z), Blocks.f_50493_.m_49966_(), 3);
    }

    /**
     * Runs every realm tick. A chunk is forced only on the first tick add returns true for it. The
     * release loop walks a copy so the set can be changed while iterating.
     */
    private static void forceLoadRealmEntityChunks(ServerLevel realm) {
        Set<Long> occupied = new HashSet<>();
        for (Entity entity : realm.m_8583_()) {
            if (!entity.m_6084_()) continue;
            ChunkPos chunk = new ChunkPos(entity.m_20183_());
            occupied.add(chunk.m_45588_());
            if (FORCED_REALM_CHUNKS.add(chunk.m_45588_())) realm.m_8602_(chunk.f_45578_, chunk.f_45579_, true);
        }
        // A chunk that no live entity is in any more is no longer forced.
        for (Long packed : new ArrayList<>(FORCED_REALM_CHUNKS)) if (!occupied.contains(packed)) { FORCED_REALM_CHUNKS.remove(packed); ChunkPos chunk = new ChunkPos(packed); realm.m_8602_(chunk.f_45578_, chunk.f_45579_, false); }
    }

    @SubscribeEvent
    public static void tickRealmChunkLoading(TickEvent.LevelTickEvent event) {
        // Only the end phase of the server-side realm level is handled.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel realm) || !realm.m_46472_().equals(REALM)) return;
        forceLoadRealmEntityChunks(realm);
    }

    @SubscribeEvent
    public static void tickBuildSelections(TickEvent.PlayerTickEvent event) {
        // While a selection exists, the player is pinned to the start position with zero motion
        // each tick. Updates go at ticks 1, 21, 41 and so on, and at tick 300, to players in the
        // selection's level within 64 blocks (squared distance 4096), the owner included. Tick 300
        // is added because 300 % 20 is 0 and it is the first tick at radius 15. Capture runs at
        // tick 340, 40 ticks after full radius, and always uses BUILD_RADIUS.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        BuildSelection old = BUILD_SELECTIONS.get(player.m_20148_());
        if (old == null) return;
        player.m_20256_(Vec3.f_82478_);
        player.m_146884_(old.startPosition());
        player.f_19864_ = true;
        int ticks = old.ticks() + 1;
        int radius = Math.min(BUILD_RADIUS, ticks / 20);
        boolean vibrating = radius >= BUILD_RADIUS;
        BUILD_SELECTIONS.put(player.m_20148_(), new BuildSelection(old.level(), old.center(), old.startPosition(), old.startVelocity(), ticks, radius, vibrating));
        if (ticks % 20 == 1 || ticks == 300) for (ServerPlayer viewer : old.level().m_6907_()) if (viewer.m_20280_(player) <= 64.0 * 64.0) ModNetwork.sendBuildSelection(viewer, player.m_20148_(), old.center(), radius, vibrating);
        if (ticks >= 340) captureBuild(player);
    }
}
