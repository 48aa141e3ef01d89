/*
 * Charge-holding vial in five ids, each with a larger capacity; the charge lives in a "Charge"
 * compound on the stack. charge is the single entry point: a negative amount fills and a positive
 * amount drains. absorb wraps charge with the sign flipped, and using the vial on a crystal table
 * drains up to 7 into the table through charge. getItemCharge and setItemCharge own the tag:
 * values are kept to two decimals, and a zero or negative charge removes the tag instead of being
 * stored. Tooltip, glint and the fullness property all read the charge against getChargeMax.
 */
package org.valsatec.minecraft.recycler.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.text.Color;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.block.BlockCrystalTable;
import org.valsatec.minecraft.recycler.registry.ModTabs;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;

public class ItemCrystal extends Item {

    private final int id;

    public ItemCrystal(int id) {
        // The limit halves with each id: 64, 32, 16 and 8, then 4 for id 4.
        super(new Properties().func_200916_a(ModTabs.TAB_RECYCLER).func_200917_a(64 >> id));
        this.id = id;
    }

    @Override
    public void func_77622_d(ItemStack stack, World world, PlayerEntity player) {
        switch (id) {
            case (0):
                ModTriggers.BUILD_VIAL_0.trigger(player);
                break;

            case (1):
                ModTriggers.BUILD_VIAL_1.trigger(player);
                break;

            case (2):
                ModTriggers.BUILD_VIAL_2.trigger(player);
                break;

            case (3):
                ModTriggers.BUILD_VIAL_3.trigger(player);
                break;

            case (4):
                ModTriggers.BUILD_VIAL_4.trigger(player);
                break;

            default:
                break;
        }

    }

    @Override
    public String func_77658_a() {
        return "corail_recycler_ne.item.vial_" + id;
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        // A successful result from the parent wins; only otherwise is the clicked block tested as
        // a crystal table.
        ActionResultType parentResult = super.func_195939_a(context);

        if (parentResult.func_226246_a_()) {
            return parentResult;
        }

        World world = context.func_195991_k();
        BlockState blockState = world.func_180495_p(context.func_195995_a());
        if (blockState.func_177230_c() instanceof BlockCrystalTable) {
            TileEntityCrystalTable tileEntityCrystal = (TileEntityCrystalTable) world.func_175625_s(context.func_195995_a());
            // Drains up to 7 from the held stack into the table; the use counts as done only when
            // the table reports it took more than zero.
            if (tileEntityCrystal.addCharge(charge(context.func_195996_i(), context.func_195999_j(), 7F)) > 0F) {
                return ActionResultType.func_233537_a_(world.field_72995_K);
            }
        }
        return ActionResultType.PASS;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        // The stack is full when its stored charge reaches capacity; an id outside 0 to 4 has
        // capacity 1.
        return getItemCharge(stack) >= getItemMaxCharge(stack);
    }

    public static Color C_TEXT = Color.func_240745_a_("#a8a8a8");
    public static Color C_DATA = Color.func_240745_a_("#00a800");

    @Override
    @OnlyIn(Dist.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // The ratio of charge to capacity picks a key suffix; e.g. 17.5 of 35 gives 0.5, which is
        // not below 0.5, so the suffix is s3.
        float chargeAmount = getItemCharge(stack) / getChargeMax(this.id);
        String state;
        if (chargeAmount == 0) {
            state = "s0";
        } else if (chargeAmount < 0.1) {
            state = "s1";
        } else if (chargeAmount < 0.5) {
            state = "s2";
        } else if (chargeAmount < 0.9) {
            state = "s3";
        } else if (chargeAmount < 1) {
            state = "s4";
        } else {
            state = "s5";
        }

        TextComponent text = new TranslationTextComponent("corail_recycler_ne.item.data." + state);
        text.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_DATA));
        tooltip.add(text);
    }

    public static float getChargeMax(int id) {
        switch (id) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Capacity is 7 × 5^(id+1): 35, 175, 875, 4375 and 21875 for ids 0 to 4.
                return 7 * (int) Math.pow(5, id + 1);
            default:
                return 1F;
        }
    }

    public static int absorb(ItemStack itemStack, PlayerEntity player, int amount) {
        // Flips the sign so that a positive amount fills, and returns what did not fit. E.g. with
        // room 5 and amount 10, charge(-10) returns -5, so absorb returns 5. The int cast
        // truncates fractional remainders.
        float result = -charge(itemStack, player, -amount);
        return (int) result;
    }

    public static float charge(ItemStack itemStack, @Nullable PlayerEntity player, float amount) {
        // Result rules: a negative amount fills and returns the part that did not fit (0 or
        // negative); a positive amount drains and returns what was taken.
        if (amount == 0F) {
            return amount;
        }
        // without a player the rest of a split stack has nowhere to go, so leave it untouched
        if (player == null && itemStack.func_190916_E() > 1) {
            return amount < 0 ? amount : 0F;
        }

        // The cast assumes the stack holds an ItemCrystal, so callers must pass only vial stacks.
        ItemCrystal item = (ItemCrystal) itemStack.func_77973_b();

        float itemCharge = getItemCharge(itemStack);
        float itemChargeMax = getItemMaxCharge(itemStack);
        float charge = itemCharge;
        float result;

        // Fill example: capacity 35, charge 30 and amount -10 give consume 5, result -5 and a new
        // charge of 35.
        if (amount < 0) {
            result = amount;
            if (itemCharge < itemChargeMax) {
                float consume = itemChargeMax - itemCharge;
                if (consume > -result) {
                    consume = -result;
                }
                result += consume;
                if (consume > 0) {
                    ModTriggers.FILL_VIAL.trigger(player);
                }
                charge += consume;
                // Fires only when id 4 lands exactly on its capacity, which the clamp on consume
                // makes reachable.
                if (item.id == 4 && charge == itemChargeMax) {
                    ModTriggers.FILL_VIAL_4.trigger(player);
                }
            }
        } else {
            // Drain example: charge 30 and amount 50 take min 30, return 30 and leave 0, so the
            // tag is removed below.
            result = 0F;
            if (itemCharge > 0F) {
                float consume = Math.min(charge, amount);
                result += consume;
                charge -= consume;
            }
        }
        if (charge != itemCharge) {
            // only one item of the stack takes the new charge, the rest goes back to the player
            ItemStack s = null;
            // The early return above guarantees a player here whenever the count exceeds 1, so the
            // split-off items always have somewhere to go.
            if (itemStack.func_190916_E() > 1) {
                s = itemStack.func_77979_a(itemStack.func_190916_E() - 1);
            }
            setItemCharge(itemStack, charge);
            if (s != null && player != null) {
                player.func_191521_c(s);
            }
        }

        return result;
    }

    private static float round(float chargeValue) {
        // Rounds to two decimals; e.g. 1.236 becomes 1.24.
        return (float) (Math.round(chargeValue * 100f) / 100f);
    }

    public static float getItemCharge(ItemStack itemStack) {
        if (itemStack.func_77973_b() instanceof ItemCrystal) {
            // Reading also cleans up: a stored value that rounds to zero or below deletes the tag,
            // so callers see 0.
            CompoundNBT chargeNbt = itemStack.func_179543_a("Charge");
            if (chargeNbt != null) {
                float value = round(chargeNbt.func_74760_g("Value"));
                if (value > 0F) {
                    return value;
                } else {
                    itemStack.func_196083_e("Charge");
                }
            }
        }
        return 0F;
    }

    public static void setItemCharge(ItemStack itemStack, float charge) {
        if (itemStack.func_77973_b() instanceof ItemCrystal) {
            if (charge > 0F) {
                CompoundNBT chargeNbt = itemStack.func_190925_c("Charge");
                chargeNbt.func_74776_a("Value", round(charge));
                // Stamp records the write time in milliseconds alongside the rounded value.
                chargeNbt.func_74776_a("Stamp", System.currentTimeMillis());
            } else {
                itemStack.func_196083_e("Charge");
            }
        }
    }

    public static float getItemMaxCharge(ItemStack itemStack) {
        if (itemStack.func_77973_b() instanceof ItemCrystal) {
            ItemCrystal itemCrystal = (ItemCrystal) itemStack.func_77973_b();
            return getChargeMax(itemCrystal.id);
        }
        return 0F;
    }

    public static float getFullnessPropertyOverride(ItemStack itemStack, @Nullable World world, @Nullable LivingEntity livingEntity) {
        float chargeMax = getItemMaxCharge(itemStack);
        // Divides by capacity plus 1 and snaps the result to 0 or 1. For id 0 the property reads 1
        // only from a charge of 3.6 (36 × 0.1) upward.
        return (getItemCharge(itemStack) / (chargeMax + 1)) < 0.1 ? 0f : 1f;
    }
}
