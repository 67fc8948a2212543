/*
 * Carries every message the mod exchanges between client and server over one Forge SimpleChannel,
 * including each message's byte layout and what the receiving side does with it. Each private
 * record holds its payload and has three static methods that register() wires together: encode
 * writes the fields, decode reads them back in the same order, and handle runs the effect. The
 * public static helpers are the entry points. The no-player helpers are for client code and send
 * requests to the server, and the ones taking a ServerPlayer send state back to that one player.
 * Every handler defers its work with enqueueWork and then marks the packet handled, and
 * server-bound handlers drop the message when no sending player is attached.
 */
package com.galvotix.network;

import com.galvotix.client.CharacterHud;
import com.galvotix.client.EarthMoverClient;
import com.galvotix.client.LiftCameraShake;
import com.galvotix.client.MyWorldClient;
import com.galvotix.entity.FighterAbility;
import com.galvotix.entity.FloatingBlocksEntity;
import com.galvotix.entity.SpeedsterAbility;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Static holder for the channel and the message-id counter; it is never instantiated.
 */
public final class ModNetwork {
    /**
     * Version string exchanged when a connection is made; both acceptance predicates below compare
     * the remote value to it with equals, so a peer reporting any other string is refused by
     * either side.
     */
    private static final String PROTOCOL = "1";
    /**
     * Single channel named galvotix:main that carries every message registered in register(), in
     * both directions.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("galvotix", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    /**
     * Running message id handed out by register(); each registerMessage call takes the current
     * value and advances it by one.
     */
    private static int nextId = 0;

    /**
     * Private so the class is used only through its static members.
     */
    private ModNetwork() {
    }

    /**
     * Binds each record class to an id, its encoder, its decoder and its handler. Ids follow call
     * order, 0 for RipRequest through 27 for CharacterPurchaseRequest, and the id is what
     * identifies the message on the wire. Both ends therefore need the same sequence: inserting or
     * moving a line here shifts every later id.
     */
    public static void register() {
        // Takes id 0, and nextId becomes 1 for the following line.
        CHANNEL.registerMessage(nextId++, RipRequest.class, RipRequest::encode, RipRequest::decode, RipRequest::handle);
        CHANNEL.registerMessage(nextId++, ReleaseRequest.class, ReleaseRequest::encode, ReleaseRequest::decode, ReleaseRequest::handle);
        CHANNEL.registerMessage(nextId++, RipState.class, RipState::encode, RipState::decode, RipState::handle);
        CHANNEL.registerMessage(nextId++, StaminaSync.class, StaminaSync::encode, StaminaSync::decode, StaminaSync::handle);
        CHANNEL.registerMessage(nextId++, RipSuccess.class, RipSuccess::encode, RipSuccess::decode, RipSuccess::handle);
        CHANNEL.registerMessage(nextId++, HurlAction.class, HurlAction::encode, HurlAction::decode, HurlAction::handle);
        CHANNEL.registerMessage(nextId++, TelekinesisInput.class, TelekinesisInput::encode, TelekinesisInput::decode, TelekinesisInput::handle);
        CHANNEL.registerMessage(nextId++, RipCancelRequest.class, RipCancelRequest::encode, RipCancelRequest::decode, RipCancelRequest::handle);
        CHANNEL.registerMessage(nextId++, ChaosToggle.class, ChaosToggle::encode, ChaosToggle::decode, ChaosToggle::handle);
        CHANNEL.registerMessage(nextId++, ChaosState.class, ChaosState::encode, ChaosState::decode, ChaosState::handle);
        CHANNEL.registerMessage(nextId++, SpeedSync.class, SpeedSync::encode, SpeedSync::decode, SpeedSync::handle);
        CHANNEL.registerMessage(nextId++, CharacterSelection.class, CharacterSelection::encode, CharacterSelection::decode, CharacterSelection::handle);
        CHANNEL.registerMessage(nextId++, SpeedsterBoost.class, SpeedsterBoost::encode, SpeedsterBoost::decode, SpeedsterBoost::handle);
        CHANNEL.registerMessage(nextId++, FighterAbilityInput.class, FighterAbilityInput::encode, FighterAbilityInput::decode, FighterAbilityInput::handle);
        CHANNEL.registerMessage(nextId++, FighterRageSync.class, FighterRageSync::encode, FighterRageSync::decode, FighterRageSync::handle);
        CHANNEL.registerMessage(nextId++, CharacterStateSync.class, CharacterStateSync::encode, CharacterStateSync::decode, CharacterStateSync::handle);
        CHANNEL.registerMessage(nextId++, PlayfulGodInput.class, PlayfulGodInput::encode, PlayfulGodInput::decode, PlayfulGodInput::handle);
        CHANNEL.registerMessage(nextId++, PlayfulRingsSync.class, PlayfulRingsSync::encode, PlayfulRingsSync::decode, PlayfulRingsSync::handle);
        CHANNEL.registerMessage(nextId++, MyWorldAction.class, MyWorldAction::encode, MyWorldAction::decode, MyWorldAction::handle);
        CHANNEL.registerMessage(nextId++, BuildSelectionSync.class, BuildSelectionSync::encode, BuildSelectionSync::decode, BuildSelectionSync::handle);
        CHANNEL.registerMessage(nextId++, RealmEntitiesRequest.class, RealmEntitiesRequest::encode, RealmEntitiesRequest::decode, RealmEntitiesRequest::handle);
        CHANNEL.registerMessage(nextId++, RealmEntityAction.class, RealmEntityAction::encode, RealmEntityAction::decode, RealmEntityAction::handle);
        CHANNEL.registerMessage(nextId++, RealmEntityView.class, RealmEntityView::encode, RealmEntityView::decode, RealmEntityView::handle);
        CHANNEL.registerMessage(nextId++, RealmEntityViewSync.class, RealmEntityViewSync::encode, RealmEntityViewSync::decode, RealmEntityViewSync::handle);
        CHANNEL.registerMessage(nextId++, RealmEntitiesSync.class, RealmEntitiesSync::encode, RealmEntitiesSync::decode, RealmEntitiesSync::handle);
        CHANNEL.registerMessage(nextId++, CharacterArchiveRequest.class, CharacterArchiveRequest::encode, CharacterArchiveRequest::decode, CharacterArchiveRequest::handle);
        CHANNEL.registerMessage(nextId++, CharacterArchiveOpen.class, CharacterArchiveOpen::encode, CharacterArchiveOpen::decode, CharacterArchiveOpen::handle);
        // Last registration, taking id 27; a new message appended after it would take id 28
        // without disturbing the existing ids.
        CHANNEL.registerMessage(nextId++, CharacterPurchaseRequest.class, CharacterPurchaseRequest::encode, CharacterPurchaseRequest::decode, CharacterPurchaseRequest::handle);
    }

    /**
     * Client side: the action code goes to the server unchanged, and MyWorldAbility.perform
     * decides what each value means.
     */
    public static void sendMyWorldAction(int action) {
        CHANNEL.sendToServer(new MyWorldAction(action));
    }

    /**
     * Server side: sends the build-selection state only to the given player, whose client hands it
     * to MyWorldClient.
     */
    public static void sendBuildSelection(net.minecraft.server.level.ServerPlayer player,
                                          java.util.UUID ownerId, net.minecraft.core.BlockPos center,
                                          int radius, boolean vibrating) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BuildSelectionSync(ownerId, center, radius, vibrating));
    }

    /**
     * Server-to-client build selection: owner id, centre position, radius and a vibrating flag.
     */
    private record BuildSelectionSync(java.util.UUID ownerId, net.minecraft.core.BlockPos center,
                                      int radius, boolean vibrating) {
        /**
         * Field order here (owner, centre, radius, flag) must match the constructor argument order
         * read in decode.
         */
        private static void encode(BuildSelectionSync message, FriendlyByteBuf buffer) {
            buffer.m_130077_(message.ownerId);
            buffer.m_130064_(message.center);
            buffer.m_130130_(message.radius);
            buffer.writeBoolean(message.vibrating);
        }

        /**
         * Reads the four values in the order encode wrote them; the argument order of the
         * constructor call matters because Java evaluates the buffer reads left to right.
         */
        private static BuildSelectionSync decode(FriendlyByteBuf buffer) {
            return new BuildSelectionSync(
                    buffer.m_130259_(),
                    buffer.m_130135_(),
                    buffer.m_130242_(),
                    buffer.readBoolean()
            );
        }

        /**
         * Passes the four fields to MyWorldClient.setBuildSelection on the queued work rather than
         * on the network thread.
         */
        private static void handle(BuildSelectionSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> MyWorldClient.setBuildSelection(
                    message.ownerId, message.center, message.radius, message.vibrating
            ));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: asks the server to open the archive for the monitor at pos. The screen opens
     * only if the server answers with CharacterArchiveOpen.
     */
    public static void openCharacterArchive(net.minecraft.core.BlockPos pos) {
        CHANNEL.sendToServer(new CharacterArchiveRequest(pos));
    }

    /**
     * Client side: requests a purchase of the given character id at a monitor; the server repeats
     * the monitor checks and validates the id before calling CharacterRecipes.purchase.
     */
    public static void purchaseCharacter(net.minecraft.core.BlockPos monitorPos, int character) {
        CHANNEL.sendToServer(new CharacterPurchaseRequest(monitorPos, character));
    }

    /**
     * Client-to-server request carrying only the monitor position; the reply, if any, is a
     * CharacterArchiveOpen for the same position.
     */
    private record CharacterArchiveRequest(net.minecraft.core.BlockPos pos) {
        private static void encode(CharacterArchiveRequest message, FriendlyByteBuf buffer) {
            buffer.m_130064_(message.pos);
        }

        private static CharacterArchiveRequest decode(FriendlyByteBuf buffer) {
            return new CharacterArchiveRequest(buffer.m_130135_());
        }

        /**
         * Validates the request on the server and answers only the requesting player. Every failed
         * check returns silently, so the client gets no reply and no screen.
         */
        private static void handle(CharacterArchiveRequest message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                // The sender is the player the packet came from; when it is null there is no
                // player to check or answer, so the request is dropped.
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                // The monitor must be loaded and within reach of the player
                if (!player.m_284548_().m_46805_(message.pos)
                        || !player.m_20183_().m_203195_(message.pos.m_252807_(), 8.0D)) {
                    return;
                }
                // The block at the position must be the registered RING_MONITOR block. Any other
                // block, including air, ends the request here.
                net.minecraft.world.level.block.state.BlockState state = player.m_284548_().m_8055_(message.pos);
                if (!state.m_60713_(com.galvotix.registry.MonitorBlocks.RING_MONITOR.get())) {
                    return;
                }
                // Replies with the position the client sent, so the screen opens bound to the same
                // monitor that passed the checks.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CharacterArchiveOpen(message.pos));
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server purchase request: monitor position plus a character id sent as an int.
     */
    private record CharacterPurchaseRequest(net.minecraft.core.BlockPos monitorPos, int character) {
        private static void encode(CharacterPurchaseRequest message, FriendlyByteBuf buffer) {
            buffer.m_130064_(message.monitorPos);
            buffer.m_130130_(message.character);
        }

        private static CharacterPurchaseRequest decode(FriendlyByteBuf buffer) {
            return new CharacterPurchaseRequest(buffer.m_130135_(), buffer.m_130242_());
        }

        /**
         * Server handler for a purchase. It checks the sender, the character id, the
         * loaded-and-in-reach test and the block type, in that order, and only then calls
         * CharacterRecipes.purchase.
         */
        private static void handle(CharacterPurchaseRequest message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                // Accepts ids 0, 1, 2, 3 and 5 only. For example, 4 fails because it is above 3
                // and not 5, 5 passes, and 6 or -1 fail.
                if (player == null
                        || message.character < 0
                        || (message.character > 3 && message.character != 5)) {
                    return;
                }
                // These checks are repeated here instead of relying on an earlier archive request,
                // because nothing ties a purchase message to a prior CharacterArchiveRequest.
                if (!player.m_284548_().m_46805_(message.monitorPos)
                        || !player.m_20183_().m_203195_(message.monitorPos.m_252807_(), 8.0D)) {
                    return;
                }
                net.minecraft.world.level.block.state.BlockState state = player.m_284548_().m_8055_(message.monitorPos);
                if (!state.m_60713_(com.galvotix.registry.MonitorBlocks.RING_MONITOR.get())) {
                    return;
                }
                // Deducting cost and granting the character are left to CharacterRecipes.purchase;
                // this handler only filters the request.
                com.galvotix.entity.CharacterRecipes.purchase(player, message.character);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server-to-client reply telling the client to open the recipe screen for a monitor.
     */
    private record CharacterArchiveOpen(net.minecraft.core.BlockPos monitorPos) {
        private static void encode(CharacterArchiveOpen message, FriendlyByteBuf buffer) {
            buffer.m_130064_(message.monitorPos);
        }

        private static CharacterArchiveOpen decode(FriendlyByteBuf buffer) {
            return new CharacterArchiveOpen(buffer.m_130135_());
        }

        /**
         * Replaces the current client screen with a CharacterRecipeScreen built for the monitor
         * position from the server.
         */
        private static void handle(CharacterArchiveOpen message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> net.minecraft.client.Minecraft.m_91087_()
                    .m_91152_(new com.galvotix.client.CharacterRecipeScreen(message.monitorPos)));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: asks the server to send the realm entity list, which comes back as
     * RealmEntitiesSync.
     */
    public static void requestRealmEntities() {
        CHANNEL.sendToServer(new RealmEntitiesRequest());
    }

    /**
     * Client side: sends an action code and an entity id for MyWorldAbility.realmEntityAction to
     * interpret.
     */
    public static void sendRealmEntityAction(int action, int entityId) {
        CHANNEL.sendToServer(new RealmEntityAction(action, entityId));
    }

    /**
     * Client side: asks to view an entity; the server side calls startRealmSpectator with this id.
     */
    public static void requestRealmEntityView(int entityId) {
        CHANNEL.sendToServer(new RealmEntityView(entityId));
    }

    /**
     * Server side: sends the given list of entity tags to one player. The receiver keeps at most
     * 512 of them.
     */
    public static void syncRealmEntities(net.minecraft.server.level.ServerPlayer player,
                                         java.util.List<net.minecraft.nbt.CompoundTag> entries) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RealmEntitiesSync(entries));
    }

    /**
     * Empty client-to-server request; encode writes nothing and decode reads nothing, so only the
     * message id travels.
     */
    private record RealmEntitiesRequest() {
        private static void encode(RealmEntitiesRequest message, FriendlyByteBuf buffer) {
        }

        private static RealmEntitiesRequest decode(FriendlyByteBuf buffer) {
            return new RealmEntitiesRequest();
        }

        /**
         * Hands the request to MyWorldAbility.sendRealmEntities when a sending player is present.
         */
        private static void handle(RealmEntitiesRequest message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                com.galvotix.entity.MyWorldAbility.sendRealmEntities(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server realm action: two ints, the action code and then the entity id.
     */
    private record RealmEntityAction(int action, int entityId) {
        private static void encode(RealmEntityAction message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.action);
            buffer.m_130130_(message.entityId);
        }

        private static RealmEntityAction decode(FriendlyByteBuf buffer) {
            return new RealmEntityAction(buffer.m_130242_(), buffer.m_130242_());
        }

        /**
         * Both values are passed through as received; any range checking belongs to
         * MyWorldAbility.realmEntityAction.
         */
        private static void handle(RealmEntityAction message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                com.galvotix.entity.MyWorldAbility.realmEntityAction(player, message.action, message.entityId);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server request to spectate the realm entity with this id.
     */
    private record RealmEntityView(int entityId) {
        private static void encode(RealmEntityView message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.entityId);
        }

        private static RealmEntityView decode(FriendlyByteBuf buffer) {
            return new RealmEntityView(buffer.m_130242_());
        }

        /**
         * Forwards the id to MyWorldAbility.startRealmSpectator for the sending player.
         */
        private static void handle(RealmEntityView message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                com.galvotix.entity.MyWorldAbility.startRealmSpectator(player, message.entityId);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server side: takes the entity's id, position and rotation at the moment of the call and
     * sends them to one player. Later movement of the entity is not included.
     */
    public static void sendRealmEntityView(net.minecraft.server.level.ServerPlayer player,
                                           net.minecraft.world.entity.Entity entity) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RealmEntityViewSync(
                entity.m_19879_(),
                entity.m_20185_(),
                entity.m_20186_(),
                entity.m_20189_(),
                entity.m_146908_(),
                entity.m_146909_()
        ));
    }

    /**
     * Server-to-client snapshot used to open RealmSpectatorScreen: entity id, x, y, z, yaw and
     * pitch.
     */
    private record RealmEntityViewSync(int entityId, double x, double y, double z, float yaw, float pitch) {
        /**
         * Writes the id, then three doubles for position and two floats for rotation; decode reads
         * them in this exact order.
         */
        private static void encode(RealmEntityViewSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.entityId);
            buffer.writeDouble(message.x);
            buffer.writeDouble(message.y);
            buffer.writeDouble(message.z);
            buffer.writeFloat(message.yaw);
            buffer.writeFloat(message.pitch);
        }

        private static RealmEntityViewSync decode(FriendlyByteBuf buffer) {
            return new RealmEntityViewSync(
                    buffer.m_130242_(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readFloat(),
                    buffer.readFloat()
            );
        }

        /**
         * On the queued work it passes the screen change to the client instance's execute, then
         * replaces the current screen with a RealmSpectatorScreen built from the six fields.
         */
        private static void handle(RealmEntityViewSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> net.minecraft.client.Minecraft.m_91087_().execute(() ->
                    net.minecraft.client.Minecraft.m_91087_().m_91152_(new com.galvotix.client.RealmSpectatorScreen(
                            message.entityId,
                            message.x,
                            message.y,
                            message.z,
                            message.yaw,
                            message.pitch
                    ))));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server-to-client realm entity list, one CompoundTag per entry.
     */
    private record RealmEntitiesSync(java.util.List<net.minecraft.nbt.CompoundTag> entries) {
        /**
         * Writes the entry count first and then each tag in list order, so decode knows how many
         * tags follow.
         */
        private static void encode(RealmEntitiesSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.entries.size());
            for (net.minecraft.nbt.CompoundTag entry : message.entries) {
                buffer.m_130079_(entry);
            }
        }

        /**
         * A negative count makes the min negative, so the loop never runs and the list is empty.
         * For example, a count of 3 reads three tags, and any that come back null are skipped,
         * leaving fewer than three entries.
         */
        private static RealmEntitiesSync decode(FriendlyByteBuf buffer) {
            // Cap the number of entries read from the packet
            int count = Math.min(512, buffer.m_130242_());
            java.util.List<net.minecraft.nbt.CompoundTag> entries = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                net.minecraft.nbt.CompoundTag tag = buffer.m_130260_();
                // Null tags are dropped, so entries holds only non-null tags and may be shorter
                // than count.
                if (tag != null) {
                    entries.add(tag);
                }
            }
            return new RealmEntitiesSync(entries);
        }

        /**
         * Shows the list on the client, either by updating an open RealmEntitiesScreen or by
         * opening a new one.
         */
        private static void handle(RealmEntitiesSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> net.minecraft.client.Minecraft.m_91087_().execute(() -> {
                net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
                net.minecraft.client.gui.screens.Screen screen = minecraft.f_91080_;
                // An already open list screen gets the new entries in place, so no new screen is
                // created.
                if (screen instanceof com.galvotix.client.RealmEntitiesScreen realmScreen) {
                    realmScreen.setEntries(message.entries);
                } else if (minecraft.f_91074_ != null) {
                    com.galvotix.client.RealmEntitiesScreen created = new com.galvotix.client.RealmEntitiesScreen();
                    created.setEntries(message.entries);
                    minecraft.m_91152_(created);
                }
            }));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server ability action carrying one int code.
     */
    private record MyWorldAction(int action) {
        private static void encode(MyWorldAction message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.action);
        }

        private static MyWorldAction decode(FriendlyByteBuf buffer) {
            return new MyWorldAction(buffer.m_130242_());
        }

        /**
         * Passes the code to MyWorldAbility.perform for the sending player; the value is not
         * checked here.
         */
        private static void handle(MyWorldAction message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                com.galvotix.entity.MyWorldAbility.perform(player, message.action);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends action 0 with the on/off flag.
     */
    public static void sendPlayfulGodTransmute(boolean active) {
        CHANNEL.sendToServer(PlayfulGodInput.transmute(active));
    }

    /**
     * Client side: sends action 3 with the on/off flag.
     */
    public static void sendPlayfulGodWeightless(boolean active) {
        CHANNEL.sendToServer(PlayfulGodInput.weightless(active));
    }

    /**
     * Server side: sends one player their ring count for the HUD.
     */
    public static void syncPlayfulRings(net.minecraft.server.level.ServerPlayer player, int rings) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PlayfulRingsSync(rings));
    }

    /**
     * Server-to-client ring count, one int.
     */
    private record PlayfulRingsSync(int rings) {
        private static void encode(PlayfulRingsSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.rings);
        }

        private static PlayfulRingsSync decode(FriendlyByteBuf buffer) {
            return new PlayfulRingsSync(buffer.m_130242_());
        }

        /**
         * Stores the count through CharacterHud.setPlayfulRings.
         */
        private static void handle(PlayfulRingsSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CharacterHud.setPlayfulRings(message.rings));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends action 1 with a movement vector.
     */
    public static void sendPlayfulGodMove(double dx, double dy, double dz) {
        CHANNEL.sendToServer(PlayfulGodInput.move(dx, dy, dz));
    }

    /**
     * Client side: sends action 2 with either an entity id or a block position, chosen by
     * entityTarget.
     */
    public static void sendPlayfulGodSelect(boolean entityTarget, int entityId, int x, int y, int z) {
        CHANNEL.sendToServer(PlayfulGodInput.select(entityTarget, entityId, x, y, z));
    }

    // action: 0 = toggle transmute, 1 = move, 2 = select target, 3 = toggle weightless
    private record PlayfulGodInput(int action, boolean active, int entityId, int x, int y, int z, double dx, double dy, double dz) {
        /**
         * Action 0. Fields the action does not use are filled with -1 for the entity id and zeros
         * elsewhere, so every message has the same layout.
         */
        private static PlayfulGodInput transmute(boolean active) {
            return new PlayfulGodInput(0, active, -1, 0, 0, 0, 0.0D, 0.0D, 0.0D);
        }

        /**
         * Action 1 carries only dx, dy and dz; active is false and the rest are unused.
         */
        private static PlayfulGodInput move(double dx, double dy, double dz) {
            return new PlayfulGodInput(1, false, -1, 0, 0, 0, dx, dy, dz);
        }

        /**
         * Action 3 is built like action 0, with the flag in active.
         */
        private static PlayfulGodInput weightless(boolean active) {
            return new PlayfulGodInput(3, active, -1, 0, 0, 0, 0.0D, 0.0D, 0.0D);
        }

        /**
         * Action 2 reuses the active field to carry entityTarget. The handler passes active
         * through in that position to selectTransmuteTarget.
         */
        private static PlayfulGodInput select(boolean entityTarget, int entityId, int x, int y, int z) {
            return new PlayfulGodInput(2, entityTarget, entityId, x, y, z, 0.0D, 0.0D, 0.0D);
        }

        /**
         * Always writes all nine fields, whatever the action, in the order of the record
         * components.
         */
        private static void encode(PlayfulGodInput message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.action);
            buffer.writeBoolean(message.active);
            buffer.m_130130_(message.entityId);
            buffer.m_130130_(message.x);
            buffer.m_130130_(message.y);
            buffer.m_130130_(message.z);
            buffer.writeDouble(message.dx);
            buffer.writeDouble(message.dy);
            buffer.writeDouble(message.dz);
        }

        /**
         * Reads the nine fields in encode's order; the constructor arguments follow the record
         * components one to one.
         */
        private static PlayfulGodInput decode(FriendlyByteBuf buffer) {
            return new PlayfulGodInput(
                    buffer.m_130242_(),
                    buffer.readBoolean(),
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble()
            );
        }

        /**
         * Server dispatch for Playful God input. After the sender and character checks, the action
         * code selects one PlayfulGodAbility call.
         */
        private static void handle(PlayfulGodInput message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                // Only the Playful God character may use these inputs
                if (player.getPersistentData().m_128451_("galvotix_character") != com.galvotix.entity.PlayfulGodAbility.CHARACTER_ID) {
                    return;
                }
                // Codes outside 0 to 3 match none of the branches, so the message does nothing.
                if (message.action == 0) {
                    com.galvotix.entity.PlayfulGodAbility.toggleTransmute(player, message.active);
                } else if (message.action == 1) {
                    com.galvotix.entity.PlayfulGodAbility.moveTransmute(player, message.dx, message.dy, message.dz);
                } else if (message.action == 2) {
                    com.galvotix.entity.PlayfulGodAbility.selectTransmuteTarget(player, message.active, message.entityId, message.x, message.y, message.z);
                } else if (message.action == 3) {
                    com.galvotix.entity.PlayfulGodAbility.toggleWeightless(player, message.active);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: asks the server to toggle the chaos ability in the given slot.
     */
    public static void sendChaosToggle(int slot) {
        CHANNEL.sendToServer(new ChaosToggle(slot));
    }

    /**
     * Client-to-server chaos toggle carrying only the slot number.
     */
    private record ChaosToggle(int slot) {
        private static void encode(ChaosToggle message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.slot);
        }

        private static ChaosToggle decode(FriendlyByteBuf buffer) {
            return new ChaosToggle(buffer.m_130242_());
        }

        /**
         * Toggles on the server and then reports the resulting state back to the same player.
         */
        private static void handle(ChaosToggle message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                com.galvotix.entity.ChaosAbilities.toggle(player, message.slot);
                // Reads isActive after the toggle, so the client HUD receives the server's actual
                // state rather than a guess made on the client.
                sendChaosState(player, message.slot, com.galvotix.entity.ChaosAbilities.isActive(player, message.slot));
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Server side: sends one slot's active flag to one player.
     */
    public static void sendChaosState(net.minecraft.server.level.ServerPlayer player, int slot, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChaosState(slot, active));
    }

    /**
     * Server-to-client chaos slot state: slot number then active flag.
     */
    private record ChaosState(int slot, boolean active) {
        private static void encode(ChaosState message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.slot);
            buffer.writeBoolean(message.active);
        }

        private static ChaosState decode(FriendlyByteBuf buffer) {
            return new ChaosState(buffer.m_130242_(), buffer.readBoolean());
        }

        /**
         * Updates the HUD entry for the slot through CharacterHud.setChaosState.
         */
        private static void handle(ChaosState message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> CharacterHud.setChaosState(message.slot, message.active));
            context.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends the launch flag, a position or vector as three doubles, and whether the
     * player is crouching.
     */
    public static void sendHurlAction(boolean launch, double x, double y, double z, boolean crouching) {
        CHANNEL.sendToServer(new HurlAction(launch, x, y, z, crouching));
    }

    /**
     * Client-to-server hurl input. Fields go out in component order: launch, x, y, z, crouching.
     */
    private record HurlAction(boolean launch, double x, double y, double z, boolean crouching) {
        private static void encode(HurlAction message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.launch);
            buffer.writeDouble(message.x);
            buffer.writeDouble(message.y);
            buffer.writeDouble(message.z);
            buffer.writeBoolean(message.crouching);
        }

        private static HurlAction decode(FriendlyByteBuf buffer) {
            return new HurlAction(
                    buffer.readBoolean(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readBoolean()
            );
        }

        /**
         * Hands all five values to FloatingBlocksEntity.handleHurlAction for the sending player,
         * with no checks of its own.
         */
        private static void handle(HurlAction message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                FloatingBlocksEntity.handleHurlAction(player, message.launch, message.x, message.y, message.z, message.crouching);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends the aim state, a discrete action code, a distance and a scroll amount in
     * one message.
     */
    public static void sendTelekinesis(boolean active, int action, double distance, double scroll) {
        CHANNEL.sendToServer(new TelekinesisInput(active, action, distance, scroll));
    }

    /**
     * Client-to-server telekinesis input. A single message can both trigger an action and update
     * the aim.
     */
    private record TelekinesisInput(boolean active, int action, double distance, double scroll) {
        private static void encode(TelekinesisInput message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.active);
            buffer.m_130130_(message.action);
            buffer.writeDouble(message.distance);
            buffer.writeDouble(message.scroll);
        }

        private static TelekinesisInput decode(FriendlyByteBuf buffer) {
            return new TelekinesisInput(
                    buffer.readBoolean(),
                    buffer.m_130242_(),
                    buffer.readDouble(),
                    buffer.readDouble()
            );
        }

        /**
         * Runs its steps in order: the grab or freeze action, then the scroll adjustment, then the
         * aim update, which happens on every message.
         */
        private static void handle(TelekinesisInput message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                // Code 1 grabs and code 2 freezes; any other code, such as 0, skips both and only
                // the later steps run.
                if (message.action == 1) {
                    com.galvotix.entity.Telekinesis.grab(player);
                }
                if (message.action == 2) {
                    com.galvotix.entity.Telekinesis.freeze(player);
                }
                // A scroll of exactly 0.0 means no adjustment; any other value, positive or
                // negative, goes to adjust.
                if (message.scroll != 0.0) {
                    com.galvotix.entity.Telekinesis.adjust(player, message.scroll);
                }
                // Called for every message, so sending with no action and no scroll still
                // refreshes the active flag and distance.
                com.galvotix.entity.Telekinesis.aim(player, message.active, message.distance);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client side: asks the server to cancel the rip charge.
     */
    public static void sendRipCancelRequest() {
        CHANNEL.sendToServer(new RipCancelRequest());
    }

    /**
     * Empty client-to-server message; its arrival alone triggers
     * FloatingBlocksEntity.cancelRipCharge.
     */
    private record RipCancelRequest() {
        private static void encode(RipCancelRequest message, FriendlyByteBuf buffer) {
        }

        private static RipCancelRequest decode(FriendlyByteBuf buffer) {
            return new RipCancelRequest();
        }

        /**
         * Cancels the sending player's rip charge.
         */
        private static void handle(RipCancelRequest message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                FloatingBlocksEntity.cancelRipCharge(player);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends the rip on/off flag.
     */
    public static void sendRipRequest(boolean active) {
        CHANNEL.sendToServer(new RipRequest(active));
    }

    /**
     * Client-to-server rip toggle, one boolean.
     */
    private record RipRequest(boolean active) {
        private static void encode(RipRequest message, FriendlyByteBuf buffer) {
            buffer.writeBoolean(message.active);
        }

        private static RipRequest decode(FriendlyByteBuf buffer) {
            return new RipRequest(buffer.readBoolean());
        }

        /**
         * Forwards the flag to FloatingBlocksEntity.setRipActive for the sending player.
         */
        private static void handle(RipRequest message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                FloatingBlocksEntity.setRipActive(player, message.active);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Empty client-to-server message asking to release the held blocks.
     */
    private record ReleaseRequest() {
        private static void encode(ReleaseRequest message, FriendlyByteBuf buffer) {
        }

        private static ReleaseRequest decode(FriendlyByteBuf buffer) {
            return new ReleaseRequest();
        }

        /**
         * Calls FloatingBlocksEntity.release for the sending player.
         */
        private static void handle(ReleaseRequest message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                FloatingBlocksEntity.release(player);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends ReleaseRequest.
     */
    public static void sendReleaseRequest() {
        CHANNEL.sendToServer(new ReleaseRequest());
    }

    /**
     * Server side: sends one player the blocks string and active flag for the client preview.
     */
    public static void sendRipState(net.minecraft.server.level.ServerPlayer player, String blocks, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RipState(blocks, active));
    }

    /**
     * Client side: asks the server to switch the player's character to index.
     */
    public static void sendCharacterSelection(int index) {
        CHANNEL.sendToServer(new CharacterSelection(index));
    }

    /**
     * Client-to-server character choice, one int index.
     */
    private record CharacterSelection(int index) {
        private static void encode(CharacterSelection message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.index);
        }

        private static CharacterSelection decode(FriendlyByteBuf buffer) {
            return new CharacterSelection(buffer.m_130242_());
        }

        /**
         * Validates the index, records it, clears rage for non-Fighter choices, and finally sends
         * the full character state back to the player.
         */
        private static void handle(CharacterSelection message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                // Accepts -1 through 5. For example, 6 or -2 return before anything is stored, and
                // no state is sent back.
                if (message.index < -1 || message.index > 5) {
                    return;
                }
                // Records the index under the galvotix_character key that the other handlers read
                // to gate character abilities.
                player.getPersistentData().m_128405_("galvotix_character", message.index);
                // Rage only belongs to the Fighter character (1)
                if (message.index != 1) {
                    FighterAbility.setRage(player, 0);
                }
                // Sent after the rage reset, so the client receives the new character together
                // with the already cleared rage.
                sendCharacterState(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends SpeedsterBoost.
     */
    public static void sendSpeedsterBoost() {
        CHANNEL.sendToServer(new SpeedsterBoost());
    }

    /**
     * Empty client-to-server message; its arrival alone triggers SpeedsterAbility.boost.
     */
    private record SpeedsterBoost() {
        private static void encode(SpeedsterBoost message, FriendlyByteBuf buffer) {
        }

        private static SpeedsterBoost decode(FriendlyByteBuf buffer) {
            return new SpeedsterBoost();
        }

        /**
         * Calls SpeedsterAbility.boost for the sending player. The character is not checked here.
         */
        private static void handle(SpeedsterBoost message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                SpeedsterAbility.boost(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Client side: sends an ability code (0 to 3) and whether the key was pressed or released.
     */
    public static void sendFighterAbility(int ability, boolean pressed) {
        CHANNEL.sendToServer(new FighterAbilityInput(ability, pressed));
    }

    /**
     * Client-to-server Fighter input: ability code then pressed flag.
     */
    private record FighterAbilityInput(int ability, boolean pressed) {
        private static void encode(FighterAbilityInput message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.ability);
            buffer.writeBoolean(message.pressed);
        }

        private static FighterAbilityInput decode(FriendlyByteBuf buffer) {
            return new FighterAbilityInput(buffer.m_130242_(), buffer.readBoolean());
        }

        /**
         * Server dispatch for Fighter input. Codes 2 and 3 pass the pressed flag through, code 0
         * acts only on press, and code 1 starts on press and releases on release.
         */
        private static void handle(FighterAbilityInput message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                net.minecraft.server.level.ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                // Only presses are blocked for non-Fighter players. Releases still pass, so a
                // player whose character is no longer 1 still reaches setGlide(false),
                // climbWall(false) or releaseFistCharge.
                if (player.getPersistentData().m_128451_("galvotix_character") != 1 && message.pressed) {
                    return;
                }
                if (message.ability == 2) {
                    FighterAbility.setGlide(player, message.pressed);
                }
                if (message.ability == 3) {
                    FighterAbility.climbWall(player, message.pressed);
                }
                // A release of code 0 does nothing because only the press activates the counter.
                if (message.ability == 0 && message.pressed) {
                    FighterAbility.activateCounter(player);
                }
                // The fist charge starts on press and is released on the matching release message.
                if (message.ability == 1) {
                    if (message.pressed) {
                        FighterAbility.startFistCharge(player);
                    } else {
                        FighterAbility.releaseFistCharge(player);
                    }
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server side: reads the stored character, the rage and the ring count and sends all three to
     * the player in one message.
     */
    public static void sendCharacterState(net.minecraft.server.level.ServerPlayer player) {
        // A player with nothing stored under the key sends whatever default this read returns.
        int character = player.getPersistentData().m_128451_("galvotix_character");
        int rage = FighterAbility.getRage(player);
        int rings = com.galvotix.entity.PlayfulGodAbility.getRings(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CharacterStateSync(character, rage, rings));
    }

    /**
     * Server-to-client state sent after character selection: character id, rage and rings, in that
     * order.
     */
    private record CharacterStateSync(int character, int rage, int rings) {
        private static void encode(CharacterStateSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.character);
            buffer.m_130130_(message.rage);
            buffer.m_130130_(message.rings);
        }

        private static CharacterStateSync decode(FriendlyByteBuf buffer) {
            return new CharacterStateSync(
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130242_()
            );
        }

        /**
         * Hands all three values to CharacterHud.setCharacterState together.
         */
        private static void handle(CharacterStateSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CharacterHud.setCharacterState(message.character, message.rage, message.rings));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server side: sends only the rage value to one player.
     */
    public static void sendFighterRage(net.minecraft.server.level.ServerPlayer player, int rage) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FighterRageSync(rage));
    }

    /**
     * Server-to-client rage update, one int.
     */
    private record FighterRageSync(int rage) {
        private static void encode(FighterRageSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.rage);
        }

        private static FighterRageSync decode(FriendlyByteBuf buffer) {
            return new FighterRageSync(buffer.m_130242_());
        }

        /**
         * Stores the rage through CharacterHud.setFighterRage.
         */
        private static void handle(FighterRageSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CharacterHud.setFighterRage(message.rage));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server side: sends a speed value to one player for the HUD.
     */
    public static void sendSpeed(net.minecraft.server.level.ServerPlayer player, double speed) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpeedSync(speed));
    }

    /**
     * Server-to-client speed, one double.
     */
    private record SpeedSync(double speed) {
        private static void encode(SpeedSync message, FriendlyByteBuf buffer) {
            buffer.writeDouble(message.speed);
        }

        private static SpeedSync decode(FriendlyByteBuf buffer) {
            return new SpeedSync(buffer.readDouble());
        }

        /**
         * Stores the speed through CharacterHud.setSpeed.
         */
        private static void handle(SpeedSync message, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> CharacterHud.setSpeed(message.speed));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Server side: sends one player their stamina value.
     */
    public static void sendStamina(net.minecraft.server.level.ServerPlayer player, int stamina) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StaminaSync(stamina));
    }

    /**
     * Server-to-client stamina, one int named value.
     */
    private record StaminaSync(int value) {
        private static void encode(StaminaSync message, FriendlyByteBuf buffer) {
            buffer.m_130130_(message.value);
        }

        private static StaminaSync decode(FriendlyByteBuf buffer) {
            return new StaminaSync(buffer.m_130242_());
        }

        /**
         * Stores the stamina through CharacterHud.setStamina.
         */
        private static void handle(StaminaSync message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> CharacterHud.setStamina(message.value));
            context.setPacketHandled(true);
        }
    }

    /**
     * Server side: signals one player that a rip succeeded.
     */
    public static void sendRipSuccess(net.minecraft.server.level.ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RipSuccess());
    }

    /**
     * Empty server-to-client message; only its arrival matters.
     */
    private record RipSuccess() {
        private static void encode(RipSuccess message, FriendlyByteBuf buffer) {
        }

        private static RipSuccess decode(FriendlyByteBuf buffer) {
            return new RipSuccess();
        }

        /**
         * Triggers LiftCameraShake on the client, with no data.
         */
        private static void handle(RipSuccess message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(LiftCameraShake::trigger);
            context.setPacketHandled(true);
        }
    }

    /**
     * Server-to-client preview for the earth-mover: a blocks string plus an active flag.
     */
    private record RipState(String blocks, boolean active) {
        private static void encode(RipState message, FriendlyByteBuf buffer) {
            // The length limit of 1_000_000 is given on both write and read; the two sides must
            // use the same limit.
            buffer.m_130072_(message.blocks, 1_000_000);
            buffer.writeBoolean(message.active);
        }

        /**
         * Reads the string with the same 1_000_000 limit encode used, then the flag.
         */
        private static RipState decode(FriendlyByteBuf buffer) {
            return new RipState(buffer.m_130136_(1_000_000), buffer.readBoolean());
        }

        /**
         * Passes the string and flag unchanged to EarthMoverClient.setPreview.
         */
        private static void handle(RipState message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> EarthMoverClient.setPreview(message.blocks, message.active));
            context.setPacketHandled(true);
        }
    }
}
