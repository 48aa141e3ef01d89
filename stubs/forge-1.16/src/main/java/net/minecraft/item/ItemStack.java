// Stand-in for Minecraft's ItemStack: an item, a count and its tag (damage and enchantments live in the tag).
package net.minecraft.item;

import java.util.Random;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundNBT tag;

    public ItemStack(IItemProvider item) {
        this(item, 1);
    }

    public ItemStack(IItemProvider item, int count) {
        this.item = item == null ? null : item.func_199767_j();
        this.count = count;
    }

    public static ItemStack func_199557_a(CompoundNBT nbt) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.func_74779_i("id")));
        if (item == null) {
            return field_190927_a;
        }
        ItemStack stack = new ItemStack(item, nbt.func_74762_e("Count"));
        if (nbt.func_74764_b("tag")) {
            stack.tag = nbt.func_74775_l("tag").func_74737_b();
        }
        return stack;
    }

    public CompoundNBT func_77955_b(CompoundNBT nbt) {
        nbt.func_74778_a("id", String.valueOf(func_77973_b().getRegistryName()));
        // Minecraft writes Count as a byte; this writes an int.
        nbt.func_74768_a("Count", count);
        if (tag != null) {
            nbt.func_218657_a("tag", tag.func_74737_b());
        }
        return nbt;
    }

    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int count) {
        this.count = count;
    }

    public void func_190917_f(int amount) {
        count += amount;
    }

    public void func_190918_g(int amount) {
        count -= amount;
    }

    public ItemStack func_77979_a(int amount) {
        int taken = Math.min(amount, count);
        ItemStack split = func_77946_l();
        split.count = taken;
        count -= taken;
        return split;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.func_74737_b();
        return copy;
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        // Minecraft lets a damageable stack stack while it is undamaged; here any damageable one
        // is unstackable.
        return func_77976_d() > 1 && !func_77984_f();
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    public boolean func_77984_f() {
        // Minecraft also treats a tag with Unbreakable set true as not damageable; this ignores
        // that flag.
        return !func_190926_b() && func_77958_k() > 0;
    }

    public int func_77952_i() {
        return tag == null ? 0 : tag.func_74762_e("Damage");
    }

    public void func_196085_b(int damage) {
        func_196082_o().func_74768_a("Damage", Math.max(0, damage));
    }

    public boolean func_77951_h() {
        return func_77984_f() && func_77952_i() > 0;
    }

    /** Damages the stack (unbreaking may spare each point); true when it breaks. */
    public boolean func_96631_a(int amount, Random random, ServerPlayerEntity player) {
        if (!func_77984_f()) {
            return false;
        }
        int unbreaking = EnchantmentHelper.func_77506_a(Enchantments.field_185307_s, this);
        int taken = 0;
        for (int i = 0; i < amount; i++) {
            // Unlike Minecraft, armor gets the full unbreaking chance here, and no durability
            // trigger fires for the player.
            if (unbreaking == 0 || random.nextInt(unbreaking + 1) == 0) {
                taken++;
            }
        }
        if (taken <= 0) {
            return false;
        }
        func_196085_b(func_77952_i() + taken);
        return func_77952_i() >= func_77958_k();
    }

    public boolean func_77942_o() {
        return tag != null;
    }

    public CompoundNBT func_77978_p() {
        return tag;
    }

    public CompoundNBT func_196082_o() {
        if (tag == null) {
            tag = new CompoundNBT();
        }
        return tag;
    }

    public void func_77982_d(CompoundNBT tag) {
        this.tag = tag;
    }

    public CompoundNBT getShareTag() {
        return tag;
    }

    public CompoundNBT func_179543_a(String key) {
        return tag != null && tag.func_150297_b(key, 10) ? tag.func_74775_l(key) : null;
    }

    public CompoundNBT func_190925_c(String key) {
        if (tag == null || !tag.func_150297_b(key, 10)) {
            func_196082_o().func_218657_a(key, new CompoundNBT());
        }
        return tag.func_74775_l(key);
    }

    public void func_196083_e(String key) {
        if (tag != null) {
            tag.func_82580_o(key);
            if (tag.isEmpty()) {
                tag = null;
            }
        }
    }

    public boolean func_77948_v() {
        return tag != null && !tag.func_150295_c("Enchantments", 10).isEmpty();
    }

    public boolean func_82837_s() {
        return func_179543_a("display") != null && func_179543_a("display").func_74764_b("Name");
    }

    public ITextComponent func_200301_q() {
        if (func_82837_s()) {
            return ITextComponent.Serializer.func_240643_a_(func_179543_a("display").func_74779_i("Name"));
        }
        // Minecraft has no literal Air text: an empty stack falls through to the air item's name.
        return func_190926_b() ? new StringTextComponent("Air") : func_77973_b().func_200295_i(this);
    }

    public boolean hasContainerItem() {
        return func_77973_b().hasContainerItem(this);
    }

    public ItemStack getContainerItem() {
        return func_77973_b().getContainerItem(this);
    }

    public float getXpRepairRatio() {
        return func_77973_b().getXpRepairRatio(this);
    }

    public void func_77980_a(net.minecraft.world.World world, net.minecraft.entity.player.PlayerEntity player, int amount) {
        // Minecraft also adds amount to the player's crafted-item stat; here amount is ignored.
        func_77973_b().func_77622_d(this, world, player);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        // Minecraft returns false when just one stack is empty; here null tags on both still
        // match.
        return a.func_190926_b() && b.func_190926_b() || java.util.Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return func_190916_E() + " " + func_77973_b();
    }
}
