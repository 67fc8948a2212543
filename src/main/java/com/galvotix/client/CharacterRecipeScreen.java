/*
 * A screen for one monitor position: a grid of five character buttons leads to a list of required
 * items, and clicking the "become" line sends a purchase request for that monitor and closes the
 * screen. The field selected is -1 on the grid and 0 to 4 in the detail view. Drawing and click
 * hit-testing share the same geometry within a centered 300 by 230 panel built from f_96543_ and
 * f_96544_.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class CharacterRecipeScreen extends Screen {
    /**
     * NAMES and RECIPES run in parallel, with five entries and no Playful God.
     */
    private static final String[] NAMES = {"The Future", "The Fighter", "The Speedster", "The Technician", "Perfect Lifeform"};
    private static final String[][] RECIPES = {{"3 Iron Blocks", "10 White Wool", "7 Feathers"}, {"20 Red Wool", "1 Flint and Steel", "4 Pointed Dripstone"}, {"30 Feathers", "10 Iron Ingots", "4 Red Wool", "1 Gold Ingot"}, {"4 Iron Blocks", "30 Redstone", "4 Orange Wool", "1 Gold Ingot"}, {"10 Black Wool", "10 Red Wool", "1 Gold Block", "5 Iron Ingots", "1 Lava Bucket"}};
    private int selected = -1; private final BlockPos monitorPos;
    public CharacterRecipeScreen(BlockPos monitorPos) { super(Component.m_237113_("Character Archive")); this.monitorPos = monitorPos; }
    @Override public boolean m_7043_() { return false; }
    /**
     * The grid places button i at column i%2 and row i/2, so i=3 lands at x+155, y+100 and i=4 at
     * x+20, y+142.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { m_280273_(g); int x = (f_96543_ - 300) / 2, y = (f_96544_ - 230) / 2; g.m_280509_(x, y, x + 300, y + 230, 0xF0181B24); g.m_280509_(x + 1, y + 1, x + 299, y + 25, 0xFF8B551B); g.m_280137_(f_96547_, "RING MONITOR - CHARACTER ARCHIVE", f_96543_/2, y + 8, 0xFFFFFFFF); if (selected < 0) { g.m_280137_(f_96547_, "Select a character to view its requirements", f_96543_/2, y + 34, 0xFFE8D6A8); for (int i=0;i<NAMES.length;i++){int bx=x+20+(i%2)*135,by=y+58+(i/2)*42; boolean hover=mx>=bx&&mx<bx+120&&my>=by&&my<by+32; g.m_280509_(bx,by,bx+120,by+32,hover?0xFF8A662C:0xFF343A48); g.m_280137_(f_96547_,NAMES[i],bx+60,by+12,0xFFFFFFFF);} } else { g.m_280488_(f_96547_, "< Back", x + 12, y + 36, 0xFFFFD66B); g.m_280137_(f_96547_, NAMES[selected] + " - Required Items", f_96543_/2, y + 48, 0xFFFFFFFF); for (int i=0;i<RECIPES[selected].length;i++){int by=y + 68 + i*16; g.m_280509_(x+27,by-3,x+273,by+13,0xFF292F3B); g.m_280488_(f_96547_,"- "+RECIPES[selected][i],x+38,by,0xFFEAEFF8);} } if (selected>=0) g.m_280137_(f_96547_,"Click here to become this character",f_96543_/2,y+192,0xFFFFD66B); g.m_280137_(f_96547_,"Click a character to view requirements - Esc to close",f_96543_/2,y+212,0xFFAAB4C2); super.m_88315_(g,mx,my,pt); }
    /**
     * Other buttons go to super; left clicks are always consumed. The Back area covers the "<
     * Back" text, the purchase area covers the line at y+192, and index 4 is sent as id 5,
     * matching Perfect Lifeform's index in CharacterHud.
     */
    @Override public boolean m_6375_(double mx,double my,int b){if(b!=0)return super.m_6375_(mx,my,b);int x=(f_96543_-300)/2,y=(f_96544_-230)/2; if(selected>=0){if(mx>=x+5&&mx<=x+75&&my>=y+28&&my<=y+53)selected=-1; else if(mx>=x+46&&mx<=x+254&&my>=y+180&&my<=y+205){ModNetwork.purchaseCharacter(monitorPos,selected==0?0:selected==1?1:selected==2?2:selected==3?3:5);this.m_7379_();}return true;} for(int i=0;i<NAMES.length;i++){int bx=x+20+(i%2)*135,by=y+58+(i/2)*42; if(mx>=bx&&mx<bx+120&&my>=by&&my<by+32){selected=i;return true;}} return true; }
}
