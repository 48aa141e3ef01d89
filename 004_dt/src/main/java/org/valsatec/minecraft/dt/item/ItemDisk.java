/*
 * Defines a disk tool built from two vanilla tiers: base sets durability, speed, the translation
 * key and the disk's own hardness, while dust sets precision and grind bonus. Static helpers rate
 * any item stack for grinding (hardness, time in ticks, a representative block), and canGrind
 * compares a disk's hardness with the item's. Crafting fires triggers on the server, and of() maps
 * any stack to its disk or to the fallback DISK.
 */
package org.valsatec.minecraft.dt.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.dt.registry.ModTags;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.util.Utils;

public class ItemDisk extends TieredItem implements ItemBase {

    /**
     * Divides the base tier's use count for the tooltip's first data line, so 250 uses show as 62.
     */
    public static final int HURT_RATE = 4;

    /**
     * Tier that drives precision, grind bonus, and the tooltip's material and difficulty lines.
     */
    private final Tiers dust;
    /**
     * Tier passed to TieredItem, so it drives durability, speed, the translation key and the
     * hardness getHardness reports for the disk.
     */
    private final Tiers base;

    public ItemDisk(Tiers dust, Tiers base) {
        super(base, ItemBase.getBuilder());
        this.dust = dust;
        this.base = base;
    }

    @Override
    public void verifyComponentsAfterLoad(ItemStack itemStack) {
        itemStack.set(DataComponents.MAX_DAMAGE, getDurability(base));
        itemStack.set(DataComponents.MAX_STACK_SIZE, 1);
    }

    private static int getDurability(Tiers tier) {
        // Fixed durability per tier, for example 384 for DIAMOND. Any tier not listed gives 1.
        return switch (tier) {
            case GOLD -> 8;
            case WOOD -> 16;
            case STONE -> 32;
            case IRON -> 64;
            case DIAMOND -> 384;
            case NETHERITE -> 512;
            default -> 1;
        };
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        // The key depends on the enum ordinal of the base tier, so reordering Tiers would change
        // it.
        return "corail_dt.item.disk_" + base.ordinal();
    }

    /**
     * Tooltip colours. Inside this class these fields hide ItemBase's constants of the same names.
     */
    static public TextColor C_BASE = TextColor.fromRgb(0x7F7F7F);
    static public TextColor C_TEXT = TextColor.fromRgb(0xA8A8A8);
    static public TextColor C_DATA = TextColor.fromRgb(0x5454FC);

    /**
     * Adds five coloured lines: the dust material name, then uses divided by HURT_RATE, precision,
     * the dust damage bonus and the base speed, with the last three truncated to int.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void appendHoverText(
        ItemStack stack,
        Item.TooltipContext tooltipContext,
        List<Component> tooltip,
        TooltipFlag flag
    ) {

        //Material
        MutableComponent textBase = Component.translatable("corail_dt.item.base_" + dust.ordinal());
        textBase.setStyle(Style.EMPTY.withColor(C_BASE));
        tooltip.add(textBase);

        //Disk
        MutableComponent textP1 = Component.translatable("corail_dt.item.data.p1",
            base.getUses() / HURT_RATE);
        textP1.setStyle(Style.EMPTY.withColor(C_DATA));
        tooltip.add(textP1);

        //Precision
        MutableComponent textP2 = Component.translatable("corail_dt.item.data.p2", (int) getPrecision(stack));
        textP2.setStyle(Style.EMPTY.withColor(C_DATA));
        tooltip.add(textP2);

        //Difficulté
        MutableComponent textP3 = Component.translatable("corail_dt.item.data.p3",
            (int) dust.getAttackDamageBonus());
        textP3.setStyle(Style.EMPTY.withColor(C_DATA));
        tooltip.add(textP3);

        //Vitesse
        MutableComponent textP4 = Component.translatable("corail_dt.item.data.p4",
            (int) getSpeedFactor(stack));
        textP4.setStyle(Style.EMPTY.withColor(C_DATA));
        tooltip.add(textP4);
    }


    @Override
    public void onCraftedBy(ItemStack stack, Level level, Player player) {
        if (level.isClientSide)
            return;

        onCraftedBy(stack, (ServerPlayer) player);
    }

    /**
     * BUILD_DISK fires for every crafted disk. Each tag check is separate, so a stack carrying
     * several disk tags fires several triggers.
     */
    public void onCraftedBy(ItemStack stack, ServerPlayer player) {
        ModTriggers.BUILD_DISK.trigger(player);
        if (stack.is(ModTags.Items.disk_0)) {
            ModTriggers.BUILD_DISK_0.trigger(player);
        }
        if (stack.is(ModTags.Items.disk_1)) {
            ModTriggers.BUILD_DISK_1.trigger(player);
        }
        if (stack.is(ModTags.Items.disk_2)) {
            ModTriggers.BUILD_DISK_2.trigger(player);
        }
        if (stack.is(ModTags.Items.disk_3)) {
            ModTriggers.BUILD_DISK_3.trigger(player);
        }
        if (stack.is(ModTags.Items.disk_4)) {
            ModTriggers.BUILD_DISK_4.trigger(player);
        }
        if (stack.is(ModTags.Items.disk_5)) {
            ModTriggers.BUILD_DISK_5.trigger(player);
        }
    }

    /**
     * Returns the base tier's mining speed; DISK overrides this with 1.0.
     */
    public float getSpeedFactor(ItemStack stack) {
        return base.getSpeed();
    }

    public float getPrecision(ItemStack stack) {
        // Multiplies (1 + dust damage bonus) by dust enchantability, so a bonus of 2 and an
        // enchantability of 14 give 42.
        return (1.0f + dust.getAttackDamageBonus()) * dust.getEnchantmentValue();
    }

    public float getGrindBonus(ItemStack itemStack) {
        // Subtracts the item's hardness from the dust bonus, so a softer item gives a larger
        // bonus.
        return dust.getAttackDamageBonus() - getHardness(itemStack);
    }

    public boolean canGrind(ItemStack diskStack, ItemStack itemStack) {
        float diskHardness = getHardness(diskStack);

        int boostLevel = Utils.getEnchantmentLevel(diskStack, Enchantments.SILK_TOUCH);

        // Silk Touch on the disk drops its hardness to 0, so any item with positive hardness can
        // be ground.
        if (boostLevel > 0)
            diskHardness = 0.0f;

        // The comparison is strict, so equal hardness cannot be ground, nor can an item rated 0 by
        // a disk with Silk Touch.
        return diskHardness < getHardness(itemStack);
    }

    /**
     * Unmatched items rate 0. The checks are not exclusive, so if an item matched several, the
     * last match wins: armour toughness over tier bonus over the block value 1.
     */
    public static float getHardness(ItemStack itemStack) {
        float t = 0.0f;

        if (itemStack.getItem() instanceof BlockItem blockItem) {
            t = 1.0f;
        }

        if (itemStack.getItem() instanceof TieredItem tieredItem) {
            t = tieredItem.getTier().getAttackDamageBonus();
        }

        if (itemStack.getItem() instanceof ArmorItem armorItem) {
            t = armorItem.getToughness();
        }

        return t;
    }

    /**
     * Gives grind time in ticks at 20 per second: a block with destroy time 1.5 takes 30, tiered
     * items take 200, armour takes 100 and anything else takes 20.
     */
    public static int getGrindTime(ItemStack itemStack) {
        float t = 1.0f;

        if (itemStack.getItem() instanceof BlockItem blockItem) {
            t = blockItem.getBlock().defaultDestroyTime();
        }

        if (itemStack.getItem() instanceof TieredItem tieredItem) {
            t = 10.0f;
        }

        if (itemStack.getItem() instanceof ArmorItem armorItem) {
            t = 5.0f;
        }

        return Math.round(t * 20);
    }

    /**
     * Picks a representative block for an item's material, defaulting to white wool. A tier or
     * armour material selects a matching block, with turtle armour mapped to the iron block.
     */
    private static Block getBlockFromItem(ItemStack itemStack) {

        Block block = Blocks.WHITE_WOOL;

        if (itemStack.getItem() instanceof BlockItem) {
            block = ((BlockItem) itemStack.getItem()).getBlock();
        }

        if (itemStack.getItem() instanceof TieredItem) {
            TieredItem tieredItem = (TieredItem) itemStack.getItem();
            if (tieredItem.getTier() == Tiers.WOOD) {
                block = Blocks.OAK_WOOD;
            }
            if (tieredItem.getTier() == Tiers.STONE) {
                block = Blocks.STONE;
            }
            if (tieredItem.getTier() == Tiers.IRON) {
                block = Blocks.IRON_BLOCK;
            }
            if (tieredItem.getTier() == Tiers.DIAMOND) {
                block = Blocks.DIAMOND_BLOCK;
            }
            if (tieredItem.getTier() == Tiers.GOLD) {
                block = Blocks.GOLD_BLOCK;
            }
            if (tieredItem.getTier() == Tiers.NETHERITE) {
                block = Blocks.NETHERITE_BLOCK;
            }
        }

        if (itemStack.getItem() instanceof ArmorItem) {
            ArmorItem armorItem = (ArmorItem) itemStack.getItem();
            if (armorItem.getMaterial() == ArmorMaterials.LEATHER) {
                block = Blocks.WHITE_WOOL;
            }
            if (armorItem.getMaterial() == ArmorMaterials.GOLD) {
                block = Blocks.GOLD_BLOCK;
            }
            if (armorItem.getMaterial() == ArmorMaterials.CHAIN) {
                block = Blocks.IRON_BARS;
            }
            if (armorItem.getMaterial() == ArmorMaterials.IRON) {
                block = Blocks.IRON_BLOCK;
            }
            if (armorItem.getMaterial() == ArmorMaterials.TURTLE) {
                block = Blocks.IRON_BLOCK;
            }
            if (armorItem.getMaterial() == ArmorMaterials.DIAMOND) {
                block = Blocks.DIAMOND_BLOCK;
            }
            if (armorItem.getMaterial() == ArmorMaterials.NETHERITE) {
                block = Blocks.NETHERITE_BLOCK;
            }
        }

        return block;
    }

    /**
     * Fallback disk returned by of() for non-disk stacks: it uses wood tiers, a fixed speed factor
     * of 1.0, and a fillItemCategory that adds nothing to the tab output.
     */
    public static final ItemDisk DISK = new ItemDisk(Tiers.WOOD, Tiers.WOOD) {
        @Override
        public float getSpeedFactor(ItemStack stack) {
            return 1.0f;
        }

        @Override
        public void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output) {
        }
    };

    public static ItemDisk of(ItemStack itemStack) {
        // Returns the stack's own disk when it holds one, else DISK, so callers always receive a
        // disk.
        if (itemStack.getItem() instanceof ItemDisk) {
            return (ItemDisk) itemStack.getItem();
        }

        return DISK;
    }
}
