/*
 * Defines a facing block with a LEVEL state that sets its light and that always owns a
 * TileEntityCrystalTable. Its shape is a table slab with a taller shell above it, both built
 * upright and rotated about the block centre to the facing with quaternions through the nested
 * Vector3m, then cached per facing. Placement picks a facing from the use context, and placement
 * by an entity copies the stack's custom name and charge into the tile entity. When another block
 * replaces it, the tile entity's cached entities are cleared and its charge zeroed before it is
 * removed.
 */
package org.valsatec.minecraft.recycler.block;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.IntegerProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;

public class BlockCrystalTable extends Block
{
	public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
	public static final IntegerProperty LEVEL = BlockStateProperties.field_208132_ag;
	/**
	 * Filled lazily by the shape getter; keyed only by FACING, so at most six entries exist and
	 * states differing only in LEVEL share one shape.
	 */
	private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

	public BlockCrystalTable()
	{
		super(getBuilder());
		// Default state faces UP with LEVEL 0; UP is the facing getShape leaves unrotated.
		func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(FACING, Direction.UP).func_206870_a(LEVEL, 0));
	}

	@Override
	public VoxelShape func_220053_a(BlockState state, IBlockReader worldIn, BlockPos pos, ISelectionContext context)
	{
		// The stored shape is the union of the table slab and the shell, both rotated for the
		// state's facing.
		return this.shapes.computeIfAbsent(state.func_177229_b(FACING), direction -> VoxelShapes.func_197872_a(getShapeTable(direction), getShapeShell(direction)));
	}

	public static VoxelShape getShapeTable(Direction direction)
	{
		// Coordinates are pixels of a 0..16 block: a 12 by 12 slab 3 pixels high, with the shell
		// filling y 3..15 above it.
		return getShape(direction, new Vector3m(2F, 0F,  2F), new Vector3m(14F,  3F, 14F)); // Table
	}

	public static VoxelShape getShapeShell(Direction direction)
	{
		return getShape(direction, new Vector3m(2F, 3F,  2F), new Vector3m(14F, 15F, 14F)); // Shell
	}

	public static VoxelShape getShape(Direction direction, Vector3m aabbMin, Vector3m aabbMax)
	{
		// Each case turns the upright boxes toward one side; UP falls to the default, a
		// zero-degree rotation that changes nothing.
		var rotation = switch (direction)
			{
				case DOWN -> Vector3m.XP.rotationDegrees(180F);
				case NORTH -> Vector3m.XN.rotationDegrees(90F);
				case SOUTH -> Vector3m.XN.rotationDegrees(270F);
				case WEST -> Vector3m.ZN.rotationDegrees(270F);
				case EAST -> Vector3m.ZN.rotationDegrees(90F);
				default -> Vector3m.XP.rotationDegrees(0F);
			};
		// Working on copies leaves the caller's corner vectors unchanged by the in-place rotation.
		var min = aabbMin.copy();
		var max = aabbMax.copy();
		rotate(rotation, min, max);
		// Rotation can swap which corner is smaller, hence the min and max per axis. For EAST the
		// table corners (2,0,2) and (14,3,14) become about (0,14,2) and (3,2,14), giving the box x
		// 0..3, y 2..14, z 2..14.
		return Block.func_208617_a(Math.min(min.getX(), max.getX()), Math.min(min.getY(), max.getY()), Math.min(min.getZ(), max.getZ()),
				Math.max(min.getX(), max.getX()), Math.max(min.getY(), max.getY()), Math.max(min.getZ(), max.getZ()));
	}

	private static final void rotate(Quaternion q, Vector3m min, Vector3m max)
	{
		// Shifting by -8 puts the block centre at the origin so the rotation pivots about it;
		// shifting back keeps the result inside the 0..16 cube.
		min.add(-8F, -8F, -8F);
		min.transform(q);
		min.add(8F, 8F, 8F);
		max.add(-8F, -8F, -8F);
		max.transform(q);
		max.add(8F, 8F, 8F);
	}

	@Override
	public String func_149739_a()
	{
		return ModRecycler.MOD_ID + ".block.crystal_table";
	}

	@Nullable
	@Override
	public BlockState func_196258_a(BlockItemUseContext context)
	{
		// Off-hand use returns null, which refuses the placement.
		if (context.func_221531_n() != Hand.MAIN_HAND) return null;
		var blockstateDefault = this.func_176223_P();

		// Directions are tried in the order the context gives; each is flipped, and the first
		// state that passes the position check wins, otherwise null.
		for (var direction : context.func_196009_e())
		{
			var blockstate = blockstateDefault.func_206870_a(FACING, direction.func_176734_d());
			if (blockstate.func_196955_c(context.func_195991_k(), context.func_195995_a())) return blockstate;
		}
		return null;
	}

	@Override
	protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder)
	{
		// Both properties must be registered here, or setting them on the default state in the
		// constructor would fail.
		builder.func_206894_a(FACING, LEVEL);
	}

	@Override
	public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity entity, ItemStack stack)
	{
		var tileEntity = world.func_175625_s(pos);

		// The instanceof test also skips a missing tile entity.
		if (tileEntity instanceof TileEntityCrystalTable)
		{
			var tileEntityCrystal = (TileEntityCrystalTable) tileEntity;

			if (stack.func_82837_s())
			{
				tileEntityCrystal.setCustomName(stack.func_200301_q());
			}
			// The charge is copied whether or not the stack carries a custom name.
			tileEntityCrystal.setCharge(ItemCrystal.getItemCharge(stack));
		}
	}

	@Override
	public void func_196243_a(BlockState oldState, World world, BlockPos pos, BlockState newState, boolean isMoving)
	{
		// Only a change of block type clears state; FACING or LEVEL changes within this block keep
		// the tile entity intact.
		if (oldState.func_177230_c() != newState.func_177230_c())
		{
			var tileentity = world.func_175625_s(pos);

			if (tileentity instanceof TileEntityCrystalTable)
			{
				var tileEntityCrystal = (TileEntityCrystalTable) tileentity;
				// The cached display orbs, never in the world, are dropped and the charge zeroed
				// while the tile entity at pos is still reachable.
				tileEntityCrystal.getCachedEntities().clear();
				tileEntityCrystal.setCharge(0F);
			}

			// The tile entity is removed only after its charge and cache are reset.
			world.func_175713_t(pos);
		}
	}

	@Override
	public boolean hasTileEntity(BlockState state)
	{
		// Every state has a tile entity, which the placement and replacement handlers rely on.
		return true;
	}

	@Override
	public TileEntityCrystalTable createTileEntity(BlockState state, IBlockReader world)
	{
		return new TileEntityCrystalTable();
	}

	public static AbstractBlock.Properties getBuilder()
	{
		// The light function returns the state's LEVEL, so raising LEVEL makes the block emit more
		// light.
		return AbstractBlock.Properties.func_200949_a(Material.field_151576_e, MaterialColor.field_151677_p).func_235861_h_().func_200947_a(SoundType.field_185853_f)
				.func_200943_b(0.8F).func_226896_b_().func_235838_a_(s -> s.func_177229_b(LEVEL));
	}

	/**
	 * A small mutable float vector; the unit-axis constants serve as rotation axes for
	 * rotationDegrees.
	 */
	private static final class Vector3m
	{
		public static Vector3m XN = new Vector3m(-1F,   0F,   0F);
		public static Vector3m XP = new Vector3m( 1F,   0F,   0F);
		public static Vector3m YN = new Vector3m( 0F,  -1F,   0F);
		public static Vector3m YP = new Vector3m( 0F,   1F,   0F);
		public static Vector3m ZN = new Vector3m( 0F,   0F,  -1F);
		public static Vector3m ZP = new Vector3m( 0F,   0F,   1F);

		private float x;
		private float y;
		private float z;

		public Vector3m(float x, float y, float z)
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public float getX()
		{
			return this.x;
		}

		public float getY()
		{
			return this.y;
		}

		public float getZ()
		{
			return this.z;
		}

		public void set(float x, float y, float z)
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public void add(float x, float y, float z)
		{
			this.x += x;
			this.y += y;
			this.z += z;
		}

		public void transform(Quaternion quaternionIn)
		{
			// Computes q * v * conj(q), with v as a quaternion of w 0; for the unit quaternions
			// rotationDegrees builds, the conjugate is the inverse, so the vector part is the
			// rotated point. Copying q1 leaves the caller's quaternion unchanged.
			final var q1 = new Quaternion(quaternionIn);
			final var q2 = new Quaternion(q1);
			q2.func_195892_e();
			q1.func_195890_a(new Quaternion(this.x, this.y, this.z, 0F));
			q1.func_195890_a(q2);
			this.set(q1.func_195889_a(), q1.func_195891_b(), q1.func_195893_c());
		}

		public Quaternion rotationDegrees(float valueIn)
		{
			// The true flag makes the angle read as degrees rather than radians.
			return new Quaternion(new Vector3f(this.x, this.y, this.z), valueIn, true);
		}

		public Vector3m copy()
		{
			return new Vector3m(this.x, this.y, this.z);
		}
	}
}
