/*
 * Shows a 33×33 top-down terrain map around a movable world center, with markers for nearby living
 * entities and for the player, and sends either an entity selection or a teleport target. When the
 * screen initialises, it centers on the player, fits the cell pixel size to the window and samples
 * terrain colors into terrainColors. Colors are sampled again only when the view pans or zooms,
 * but entity markers are rebuilt on every frame. The click handler hit-tests against the markers
 * from the last frame drawn. A left click on a marker sends a selection, and a left click on a
 * cell sends a teleport to that column's surface and closes the screen; Escape or Z stops the mode
 * instead.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.lwjgl.glfw.GLFW;

// UI, mapa y datos cliente.
public final class TransmuteMapScreen extends Screen{
    /**
     * The literal 16.5 used throughout is half of this value, so changing the grid size also
     * requires changing those literals.
     */
    private static final int GRID_SIZE=33;
    private static final int BASE_CELL_SIZE=8;
    private static final int INITIAL_VIEW_BLOCKS=33;
    private static final int MAX_VIEW_BLOCKS=513;
    /**
     * Pixel width of one grid cell. It is set only when the screen initialises, so zooming never
     * changes the on-screen map size.
     */
    private int cellSize=BASE_CELL_SIZE;
    /**
     * World blocks covered by one cell, kept between 1 and 15 by scrolling, so the map spans from
     * 33 to 495 blocks.
     */
    private int blocksPerCell=1;
    private boolean rightDragging;
    private double lastMouseX;
    private double lastMouseY;
    /**
     * Screen positions from the most recent frame; the click handler reads them.
     */
    private final List<EntityMarker> entityMarkers=new ArrayList<>();
    /**
     * Opaque ARGB colors indexed [z][x], filled only by refreshTerrain.
     */
    private final int[][] terrainColors=new int[GRID_SIZE][GRID_SIZE];
    private int mapLeft;
    private int mapTop;
    private int mapSize;
    /**
     * World block coordinates at the grid's middle. Panning changes them, and they start at the
     * player's block position.
     */
    private int centerX;
    private int centerZ;
    /**
     * -1 means nothing is selected; a matching entity's marker is drawn yellow.
     */
    private int selectedEntityId=-1;

    public TransmuteMapScreen(){super(Component.m_237113_("Transmute World Map"));}

    @Override
    public boolean m_7043_(){return false;}

    // Centra el mapa en el jugador, ajusta el tamaño de casilla y carga el terreno inicial.
    @Override
    protected void m_7856_(){
        super.m_7856_();
        var mc=Minecraft.m_91087_();
        if(mc.f_91074_!=null){
            centerX=mc.f_91074_.m_20183_().m_123341_();
            centerZ=mc.f_91074_.m_20183_().m_123343_();
        }
        // Leaves room for 4 extra cells horizontally and 10 vertically for the panel and text,
        // clamped to 3–20 px. For example, on 854×480, min(854/37=23, 480/43=11) gives 11 px, so
        // the map is 363 px.
        cellSize=Math.max(3,Math.min(20,Math.min(this.f_96543_/(GRID_SIZE+4),this.f_96544_/(GRID_SIZE+10))));
        blocksPerCell=1;
        mapSize=GRID_SIZE*cellSize;
        mapLeft=(this.f_96543_-mapSize)/2;
        // The -4 shifts the map up so the two text lines below it fit inside the panel.
        mapTop=(this.f_96544_-mapSize)/2-4;
        refreshTerrain();
    }

    // Samplea el mapa alrededor de la posición activa.
    private void refreshTerrain(){
        var mc=Minecraft.m_91087_();
        for(int gz=0;gz<GRID_SIZE;gz++)for(int gx=0;gx<GRID_SIZE;gx++){
            terrainColors[gz][gx]=terrainColor(mc,centerX+worldOffset(gx),centerZ+worldOffset(gz));
        }
    }

    // Calcula el desfase en bloques de mundo de una casilla del mapa respecto al centro.
    private int worldOffset(int gridIndex){
        // Maps a cell index to a block offset from the center. At 1 block per cell, index 0 gives
        // floor(-16.5) = -17, index 16 gives floor(-0.5) = -1 and index 32 gives 15. At 3 blocks
        // per cell, index 0 gives -50.
        return(int)Math.floor((gridIndex-16.5)*blocksPerCell);
    }

    // Renderiza campo/marcadores y actualiza interacciones.
    @Override
    public void m_88315_(GuiGraphics g,int mouseX,int mouseY,float pt){
        this.m_280273_(g);
        var mc=Minecraft.m_91087_();
        // Panel background extends 12 px to each side of the map, with room above for the title
        // and below for the help lines.
        g.m_280509_(mapLeft-12,mapTop-34,mapLeft+mapSize+12,mapTop+mapSize+28,0xE6111823);
        g.m_280137_(this.f_96547_,"TRANSMUTE // WORLD MAP",this.f_96543_/2,mapTop-26,0xFF70E8FF);
        g.m_280137_(this.f_96547_,"Souls: "+CharacterHud.getPlayfulRings()+"  |  1 soul per teleport",this.f_96543_/2,mapTop-16,0xFFFF6666);
        g.m_280137_(this.f_96547_,"Scroll: change visible world scale  |  Right-drag: pan  |  Click a location to teleport",this.f_96543_/2,mapTop+mapSize+8,0xFFE0E8F0);
        // Shows the span in blocks, for example 33×3 = 99 at 3 blocks per cell.
        g.m_280137_(this.f_96547_,"Scale: "+(GRID_SIZE*blocksPerCell)+" blocks across",this.f_96543_/2,mapTop+mapSize+18,0xFF9BAFBD);
        for(int gridZ=0;gridZ<GRID_SIZE;gridZ++)for(int gridX=0;gridX<GRID_SIZE;gridX++){
            int color=terrainColors[gridZ][gridX];
            int px=mapLeft+gridX*cellSize;
            int py=mapTop+gridZ*cellSize;
            // The -1 leaves a one-pixel gap between cells, which shows as grid lines.
            g.m_280509_(px,py,px+cellSize-1,py+cellSize-1,color);
        }
        // Rebuilding the list each frame keeps click hit-testing in line with what was last drawn.
        entityMarkers.clear();
        if(mc.f_91073_!=null && mc.f_91074_!=null){
            for(Entity entity:mc.f_91073_.m_104735_()){
                // Skips non-living entities, removed ones and the local player, who gets their own
                // marker below.
                if(!(entity instanceof LivingEntity) || entity==mc.f_91074_ || entity.m_213877_())continue;
                double dx=entity.m_20185_()-centerX;
                double dz=entity.m_20189_()-centerZ;
                double mapRadius=16.5*blocksPerCell;
                // Entities outside the square of 16.5 cells around the center are not drawn or
                // clickable.
                if(Math.abs(dx)>=mapRadius || Math.abs(dz)>=mapRadius)continue;
                // Converts a block offset to cells, shifts the origin to the grid edge, then
                // converts to pixels. For example, with dx = -5, 2 blocks per cell and 10 px
                // cells, (-2.5 + 16.5) × 10 gives 140 px from mapLeft.
                int px=mapLeft+(int)Math.round((dx/blocksPerCell+16.5)*cellSize);
                int py=mapTop+(int)Math.round((dz/blocksPerCell+16.5)*cellSize);
                entityMarkers.add(new EntityMarker(entity,px,py));
                boolean selected=entity.m_19879_()==selectedEntityId;
                int color=selected?0xFFFFFF45:(entity instanceof Player?0xFF62DFFF:0xFFFF5454);
                g.m_280509_(px-3,py-3,px+4,py+4,color);
            }
            // The player marker has no range check, so after panning far away it is drawn outside
            // the map.
            double playerDx=mc.f_91074_.m_20185_()-centerX;
            double playerDz=mc.f_91074_.m_20189_()-centerZ;
            int playerX=mapLeft+(int)Math.round((playerDx/blocksPerCell+16.5)*cellSize);
            int playerY=mapTop+(int)Math.round((playerDz/blocksPerCell+16.5)*cellSize);
            g.m_280509_(playerX-4,playerY-4,playerX+5,playerY+5,0xFF70FF8A);
            g.m_280488_(this.f_96547_,"You",playerX+5,playerY-4,0xFFFFFFFF);
        }
        super.m_88315_(g,mouseX,mouseY,pt);
    }

    // Calcula el color de una casilla según el terreno muestreado.
    private int terrainColor(Minecraft mc,int x,int z){
        // Columns that are not loaded, checked at the level's minimum height, and a missing level
        // both get a dark fill.
        if(mc.f_91073_==null || !mc.f_91073_.m_46805_(new BlockPos(x,mc.f_91073_.m_141937_(),z)))return 0xFF202630;
        int surface=mc.f_91073_.m_6924_(Heightmap.Types.MOTION_BLOCKING,x,z);
        // The heightmap gives the first Y above the top motion-blocking block, so subtracting one
        // reads that block; this is clamped for empty columns.
        BlockPos pos=new BlockPos(x,Math.max(mc.f_91073_.m_141937_(),surface-1),z);
        BlockState state=mc.f_91073_.m_8055_(pos);
        if(state.m_60795_())return 0xFF343941;
        MapColor mapColor=state.m_284242_(mc.f_91073_,pos);
        int rgb=mapColor.f_283871_;
        // Varies brightness with height to shade bands: surface % 13 gives 204–216, or 192–216 for
        // negative heights. For example, surface 70 gives 209, so each channel is scaled by
        // 209/210.
        int brightness=Math.max(0,Math.min(255,210+(surface%13)-6));
        int r=Math.min(255,(((rgb>>16)&0xFF)*brightness)/210);
        int g=Math.min(255,(((rgb>>8)&0xFF)*brightness)/210);
        int b=Math.min(255,((rgb&0xFF)*brightness)/210);
        return 0xFF000000|(r<<16)|(g<<8)|b;
    }

    // Selecciona entidades con clic izquierdo o teletransporta al hacer clic en terreno.
    @Override
    public boolean m_6375_(double mouseX,double mouseY,int button){
        // Pressing the right button starts panning; it is handled here, so it never reaches the
        // markers or the teleport.
        if(button==1){rightDragging=true;lastMouseX=mouseX;lastMouseY=mouseY;return true;}
        if(button!=0) return super.m_6375_(mouseX,mouseY,button);
        // Markers are tested before terrain, so a click within 6 px of an entity selects it rather
        // than teleporting.
        for(EntityMarker marker:entityMarkers){
            if(Math.abs(mouseX-marker.x)<=6&&Math.abs(mouseY-marker.y)<=6){
                selectedEntityId=marker.entity.m_19879_();
                ModNetworkSelect.selectEntity(selectedEntityId);
                return true;
            }
        }
        int gridX=Math.floorDiv((int)mouseX-mapLeft,cellSize);
        int gridZ=Math.floorDiv((int)mouseY-mapTop,cellSize);
        // Clicks outside the grid are consumed without teleporting. The division rounds down, so a
        // click just left of or above the map gives a negative cell.
        if(gridX<0||gridZ<0||gridX>=GRID_SIZE||gridZ>=GRID_SIZE) return true;
        // Uses the same offsets as refreshTerrain, so the target is exactly the column whose color
        // was clicked.
        int targetX=centerX+worldOffset(gridX);
        int targetZ=centerZ+worldOffset(gridZ);
        // Y is the top motion-blocking block, which is the heightmap value minus one, matching the
        // block the terrain sampler colored.
        int targetY=Minecraft.m_91087_().f_91073_.m_6924_(Heightmap.Types.MOTION_BLOCKING,targetX,targetZ)-1;
        ModNetworkSelect.teleport(targetX,targetY,targetZ);
        // The teleport packet is sent before the client mode finishes and the screen closes.
        PlayfulGodClient.finishFromMap();
        Minecraft.m_91087_().m_91152_(null);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX,double mouseY,int button){
        if(button==1){rightDragging=false;return true;}
        return super.m_6348_(mouseX,mouseY,button);
    }

    // Desplaza el encuadre visible del terreno.
    @Override
    public boolean m_7979_(double mouseX,double mouseY,int button,double dragX,double dragY){
        // Only right-button drags pan the view; other drags go to the default handling.
        if(button!=1&&!rightDragging)return super.m_7979_(mouseX,mouseY,button,dragX,dragY);
        // Converts pixels dragged into blocks and subtracts them so the terrain follows the
        // cursor. For example, 20 px at 3 blocks per cell and 10 px cells moves 6 blocks.
        // Fractions are rounded away on each event, so a 1 px drag at 1 block per 10 px moves
        // nothing.
        centerX-=(int)Math.round(dragX*blocksPerCell/cellSize);
        centerZ-=(int)Math.round(dragY*blocksPerCell/cellSize);
        // The whole grid is resampled on every drag event.
        refreshTerrain();
        return true;
    }

    // Cambia el zoom de mapa mediante la rueda del ratón.
    @Override
    public boolean m_6050_(double mouseX,double mouseY,double delta){
        // A zero delta is left unconsumed so other handlers can see it.
        if(delta==0)return false;
        int oldBlocksPerCell=blocksPerCell;
        // Scrolling up zooms in with fewer blocks per cell, and scrolling down zooms out; both
        // stop at the 1–15 bounds.
        blocksPerCell=Math.max(1,Math.min(15,blocksPerCell+(delta>0?-1:1)));
        if(oldBlocksPerCell!=blocksPerCell){
            mapSize=GRID_SIZE*cellSize;
            mapLeft=(this.f_96543_-mapSize)/2;
            mapTop=(this.f_96544_-mapSize)/2-4;
            // Terrain is resampled only when the scale actually changed.
            refreshTerrain();
        }
        return true;
    }

    // Escape o Z detienen el modo y cierran el mapa.
    @Override
    public boolean m_7933_(int keyCode,int scanCode,int modifiers){
        // Consumes the key so the default Escape handling does not also run;
        // PlayfulGodClient.stopFromMap is called before the screen closes.
        if(keyCode==GLFW.GLFW_KEY_ESCAPE||keyCode==GLFW.GLFW_KEY_Z){ModNetworkSelect.stop();Minecraft.m_91087_().m_91152_(null);return true;}
        return super.m_7933_(keyCode,scanCode,modifiers);
    }

    /**
     * An entity paired with the pixel center of its marker.
     */
    private record EntityMarker(Entity entity,int x,int y){}

    // Envía órdenes de selección o teletransporte por red y detiene el modo.
    private static final class ModNetworkSelect{
        private static void selectEntity(int id){
            ModNetwork.sendPlayfulGodSelect(true,id,0,0,0);
        }
        private static void teleport(int x,int y,int z){
            ModNetwork.sendPlayfulGodSelect(false,-1,x,y,z);
        }
        private static void stop(){PlayfulGodClient.stopFromMap();}
    }
}
