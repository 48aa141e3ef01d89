/*
 * Recycler disk item built from two tiers. The dust tier picks its translation key, its block
 * check, its processing factor and which items it may grind. The base tier is the parent tier,
 * feeds createProperties and names the tooltip line. When func_77622_d runs with
 * world.field_72995_K false, it fires the BUILD_DISK trigger of each disk tag that holds the item.
 */
package org.valsatec.minecraft.recycler.item;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.block.material.Material;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemTier;
import net.minecraft.item.TieredItem;
import net.minecraft.util.text.Color;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.registry.ModTags;
import org.valsatec.minecraft.recycler.registry.ModTriggers;

public class ItemDisk extends TieredItem {
  private final String name;
  private final ItemTier dust;
  private final ItemTier base;

  public ItemDisk(String name, ItemTier dust, ItemTier base) {
    super(base, createProperties(dust, base));
    this.name = name;
    this.dust = dust;
    this.base = base;
  }

  private static Item.Properties createProperties(ItemTier dust, ItemTier base) {
    // Only the base tier is used: its func_200926_a value is divided by 5 with integer division,
    // e.g. 250 gives 50.
    return ItemGeneric.getBuilder().func_200915_b(base.func_200926_a() / 5);
  }

  @Override
  public ITextComponent func_200296_o() {
    return new StringTextComponent(name);
  }

  @Override
  public String func_77667_c(final ItemStack stack) {
    // The key follows the dust tier's enum position, so the first ItemTier constant gives disk_0.
    return "corail_recycler_ne.item.disk_" + dust.ordinal();
  }

  @OnlyIn(Dist.CLIENT)
  public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
    TextComponent textComponent = new TranslationTextComponent("corail_recycler_ne.item.base_" + base.ordinal());
    textComponent.func_230530_a_(Style.field_240709_b_.func_240718_a_(Color.func_240745_a_("#7f7f7f")));
    tooltip.add(textComponent);
  }

  @Override
  public void func_77622_d(ItemStack stack, World world, PlayerEntity player) {
    // The tag checks below are independent, so an item in several disk tags fires each of their
    // triggers.
    if (world == null || world.field_72995_K) {
      return;
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_0)) {
      ModTriggers.BUILD_DISK_0.trigger(player);
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_1)) {
      ModTriggers.BUILD_DISK_1.trigger(player);
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_2)) {
      ModTriggers.BUILD_DISK_2.trigger(player);
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_3)) {
      ModTriggers.BUILD_DISK_3.trigger(player);
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_4)) {
      ModTriggers.BUILD_DISK_4.trigger(player);
    }
    if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_5)) {
      ModTriggers.BUILD_DISK_5.trigger(player);
    }
  }

  public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
    // True when any enchantment stored on the book passes canApplyAtEnchantingTable; a book with
    // none gives false.
    return EnchantmentHelper.func_82781_a(book).entrySet().stream().anyMatch(p -> canApplyAtEnchantingTable(stack, p.getKey()));
  }

  public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
    // Only these four enchantments are accepted; the last one is also the boost read by
    // getProcessingTimeFactor.
    return enchantment == Enchantments.field_185307_s || enchantment == Enchantments.field_185308_t || enchantment == Enchantments.field_185296_A || enchantment == Enchantments.field_185305_q;
  }

  public boolean func_150897_b(BlockState blockIn) {
    return dust.func_200925_d() >= blockIn.getHarvestLevel();
  }

  public float getProcessingTimeFactor(ItemStack stack) {
    float factor = dust.func_200928_b();
    int boostLevel = EnchantmentHelper.func_82781_a(stack).getOrDefault(Enchantments.field_185305_q, 0);
    if (boostLevel > 0) {
      // The boost adds its level squared plus one, e.g. level 2 adds 5 to the dust tier's value,
      // while level 0 adds nothing.
      factor += boostLevel * boostLevel + 1;
    }
    return factor;
  }

  public boolean canGrind(ItemStack itemStack) {
    // Starts at -1, so an item that is not a block, tiered item or armor passes for any
    // non-negative dust level.
    int h = -1;
    if (itemStack.func_77973_b() instanceof BlockItem) {
      BlockState blockState = ((BlockItem) itemStack.func_77973_b()).func_179223_d().func_176223_P();
      h = blockState.getHarvestLevel();
      // A block with no harvest level falls back to the WOOD, STONE or IRON level for three
      // materials; other materials keep the negative value.
      if (h < 0) {
        if (blockState.func_185904_a() == Material.field_151575_d) {
          h = ItemTier.WOOD.func_200925_d();
        }
        if (blockState.func_185904_a() == Material.field_151576_e) {
          h = ItemTier.STONE.func_200925_d();
        }
        if (blockState.func_185904_a() == Material.field_151573_f) {
          h = ItemTier.IRON.func_200925_d();
        }
      }
    }
    // Later checks overwrite earlier ones, so the level of a tiered or armor item wins.
    if (itemStack.func_77973_b() instanceof TieredItem) {
      h = ((TieredItem) itemStack.func_77973_b()).func_200891_e().func_200925_d();
    }
    if (itemStack.func_77973_b() instanceof ArmorItem) {
      h = ARMOR_HL.getOrDefault(((ArmorItem) itemStack.func_77973_b()).func_200880_d(), 0);
    }
    // Accepts items at most one level above the dust level, e.g. with dust level 1 an item at
    // level 2 passes and one at level 3 does not.
    return h - dust.func_200925_d() <= 1;
  }

  /**
   * Levels per armor material for canGrind, which uses 0 for any material not listed.
   */
  public static final Map<ArmorMaterial, Integer> ARMOR_HL = Maps.immutableEnumMap(ImmutableMap.<ArmorMaterial, Integer>builder()
      .put(ArmorMaterial.LEATHER, 0)
      .put(ArmorMaterial.GOLD, 0)
      .put(ArmorMaterial.CHAIN, 2)
      .put(ArmorMaterial.IRON, 2)
      .put(ArmorMaterial.TURTLE, 2)
      .put(ArmorMaterial.DIAMOND, 3)
      .put(ArmorMaterial.NETHERITE, 4)
      .build());

}
