// Stand-in for the Minecraft host: a player's inventory (36 main slots, 4 armor, 1 offhand).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private int timesChanged;

    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6596_() { timesChanged++; }

    public int m_36072_() { return timesChanged; }

    /** Adds to stacks of the same item up to 64, then to empty main slots; false if some is left over. */
    public boolean m_36054_(ItemStack stack) {
        int left = stack.m_41613_();
        for (ItemStack slot : f_35974_) {
            if (left > 0 && !slot.m_41619_() && slot.m_150930_(stack.m_41720_())) {
                // Here every item stacks to 64. Minecraft instead uses each item's own maximum
                // stack size.
                int moved = Math.min(left, 64 - slot.m_41613_());
                slot.m_41769_(moved);
                left -= moved;
            }
        }
        for (int i = 0; i < f_35974_.size() && left > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(left, 64);
                f_35974_.set(i, new ItemStack(stack.m_41720_(), moved));
                left -= moved;
            }
        }
        stack.m_41764_(left);
        m_6596_();
        return left == 0;
    }
}
