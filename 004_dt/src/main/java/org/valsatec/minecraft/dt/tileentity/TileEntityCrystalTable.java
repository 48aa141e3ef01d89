/*
 * Holds up to 64 entities inside a crystal table block and floats them within the table's shell.
 * Entities enter through addEntity and leave through popEntity, dropEntity or dropEntities, and
 * adding or popping on the server writes the count into the block state's VALUE property. The list
 * is saved and synced as an "entities" list of entity tags, and a tag read before the level is set
 * is kept in tag and replayed by the next tick. On the client, tickClient moves experience orbs
 * inside the box that calculateBoundingBox derives, and item entities run their own tick.
 */
package org.valsatec.minecraft.dt.tileentity;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.dt.block.BlockCrystalTable;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;

public class TileEntityCrystalTable extends BlockEntity {
	
	/**
	 * Cap on held entities; addEntity refuses a new, non-merging entity once the list has this
	 * many.
	 */
	public static final int ORB_COUNT = 64;
	
	public TileEntityCrystalTable(BlockPos pWorldPosition, BlockState pBlockState) {
		super((BlockEntityType) ModTileEntityTypes.CRYSTAL_TABLE.get(), pWorldPosition, pBlockState);
	}
	
	/**
	 * Tag read while level was still null; tick replays it once and clears it, and until then
	 * getUpdateTag sends it unchanged.
	 */
	private CompoundTag tag;
	
	/**
	 * The list holds either one item entity, which later items merge into, or only non-item
	 * entities. Example: holding 10 of an item, adding 5 more of it merges to 15 and returns
	 * whether the incoming stack ended empty; adding a different item, or an orb, returns false
	 * and leaves the list as is.
	 */
	public boolean addEntity(Entity entity) {
		// peek reads the head of the list, the first entity added, not the tail that popEntity
		// removes.
		final Entity last = entities.peek();
		if (last != null) {
			if (last instanceof ItemEntity) {
				if (entity instanceof ItemEntity itemEntity) {
					final ItemStack addStack = itemEntity.getItem();
					final ItemEntity currentEntity = (ItemEntity) last;
					if (ItemEntity.areMergable(currentEntity.getItem(), addStack)) {
						currentEntity.setItem(ItemEntity.merge(currentEntity.getItem(), addStack, addStack.getMaxStackSize()));
						setChanged();
					}
					return addStack.isEmpty();
				} else {
					return false;
				}
			} else if (entity instanceof ItemEntity) {
				return false;
			}
		}
		if (entities.size() == ORB_COUNT) {
			return false;
		}
		// Position and motion are reset so nothing from the world carries over; the client then
		// sets a place inside the shell in block-local coordinates.
		entity.setPos(Vec3.ZERO);
		entity.setDeltaMovement(Vec3.ZERO);
		entities.add(entity);
		if (entity.level().isClientSide) {
			// Offsets span the shell's size around its centre: with lX of 0.9, xo lands within
			// 0.45 of cX.
			if (entity instanceof ExperienceOrb) {
				// orbs keep their position in xo/yo/zo and their velocity in xOld/yOld/zOld
				entity.xo = cX + random(lX);
				entity.yo = cY + random(lY);
				entity.zo = cZ + random(lZ);
				entity.xOld = random(velocity);
				entity.yOld = random(velocity);
				entity.zOld = random(velocity);
			} else {
				// Other entities hang at the centre, lowered by half their height so their middle
				// sits at cY, and are kept from falling.
				entity.setPos(cX, cY - entity.getBbHeight() / 2, cZ);
				entity.setNoGravity(true);
			}
		} else {
			if (level != null) {
				// Flag 3 both notifies neighbours and sends the change to clients.
				level.setBlock(getBlockPos(), getBlockState().setValue(BlockCrystalTable.VALUE, entities.size()), 3);
			}
		}
		return true;
	}
	
	public Entity popEntity() {
		// Removes the newest entity; on an empty list this yields null and VALUE is still
		// rewritten, as 0.
		final Entity entity = entities.pollLast();
		if (level != null) {
			level.setBlock(getBlockPos(), getBlockState().setValue(BlockCrystalTable.VALUE, entities.size()), 3);
		}
		return entity;
	}
	
	@Override
	protected void loadAdditional(CompoundTag compoundTag, HolderLookup.Provider provider) {
		super.loadAdditional(compoundTag, provider);
		loadSharedTag(compoundTag, provider);
	}
	
	/**
	 * With no level yet the tag is kept for tick; on the client the box is computed first because
	 * addEntity places orbs by it.
	 */
	private void loadSharedTag(CompoundTag compoundTag, HolderLookup.Provider provider) {
		if (level != null) {
			if (level.isClientSide) {
				calculateBoundingBox();
			}
			loadSharedTag(compoundTag, level);
		} else {
			this.tag = compoundTag;
		}
	}
	
	private void loadSharedTag(CompoundTag compoundTag, Level level) {
		// Entities already held are taken to match the start of the saved list, so only the extra
		// ones are appended. A shorter list drops the newest held ones, as popEntity does.
		final ListTag saved = compoundTag.getList("entities", Tag.TAG_COMPOUND);
		while (entities.size() > saved.size()) entities.pollLast();
		// skip relies on the saved order: with 3 held and 5 saved, the first 3 loaded entities are
		// skipped and the last 2 go through addEntity, under the same merge and cap rules.
		EntityType.loadEntitiesRecursive(saved, level).skip(entities.size()).forEach(this::addEntity);
	}
	
	@Override
	protected void saveAdditional(CompoundTag compoundTag, HolderLookup.Provider provider) {
		super.saveAdditional(compoundTag, provider);
		saveSharedTag(compoundTag, provider);
	}
	
	protected void saveSharedTag(CompoundTag compoundTag, HolderLookup.Provider provider) {
		// Entities are written in list order, the order loadSharedTag expects.
		compoundTag.put("entities", entities.stream().map(e -> e.serializeNBT(provider)).collect(Collectors.toCollection(ListTag::new)));
	}
	
	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
		// A pending tag not yet applied is sent as is, so the sent data matches what the next tick
		// will load.
		if (tag != null) {
			return tag;
		}
		final CompoundTag compoundTag = super.getUpdateTag(provider);
		saveSharedTag(compoundTag, provider);
		return compoundTag;
	}
	
	@Override
	@Nullable
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
	
	/**
	 * Client-side path for block entity update packets; the packet's tag goes through the same
	 * trim-and-append load.
	 */
	public void onDataPacket(final Connection net, final ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
		loadSharedTag(packet.getTag(), provider);
	}
	
	public void tickServer() {
		tick();
	}
	
	/**
	 * Shared by every table and seeded with a fixed value, so the sequence repeats on each run.
	 */
	private static Random random = new Random(31100L);
	
	/**
	 * Returns a value in [-max/2, max/2): for max 0.02 the result lies between -0.01 and 0.01.
	 */
	private double random(double max) {
		return (random.nextFloat() - 0.5D) * max;
	}
	
	/**
	 * Spread of an orb's starting velocity per axis and, divided by 1.1, the speed above which a
	 * component is slowed.
	 */
	private static double velocity = 0.02D;
	/**
	 * Spread of the random nudge applied to each velocity component.
	 */
	private static double acceleration = 0.002D;
	
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private double zMin;
	private double zMax;
	
	private double cX;
	private double cY;
	private double cZ;
	
	private double lX;
	private double lY;
	private double lZ;
	
	protected void calculateBoundingBox() {
		// All three lengths nonzero means the box is already computed; the shape is fixed, so the
		// work is done once per instance.
		if (lX != 0 && lY != 0 && lZ != 0) {
			return;
		}
		final VoxelShape shape = BlockCrystalTable.SHELL;
		// Shrinks each side by 0.05 to keep orbs inside the shell: a 0..1 side becomes 0.05..0.95,
		// length 0.9, centre 0.5.
		final AABB aabb = shape.bounds().deflate(0.05D);
		xMin = aabb.minX;
		yMin = aabb.minY;
		zMin = aabb.minZ;
		xMax = aabb.maxX;
		yMax = aabb.maxY;
		zMax = aabb.maxZ;
		lX = xMax - xMin;
		lY = yMax - yMin;
		lZ = zMax - zMin;
		cX = (xMin + xMax) / 2;
		cY = (yMin + yMax) / 2;
		cZ = (zMin + zMax) / 2;
	}
	
	private final LinkedList<Entity> entities = new LinkedList<>();
	
	/**
	 * Returns the live list itself, which the renderer reads each frame.
	 */
	public List<Entity> getEntities() {
		return entities;
	}
	
	@OnlyIn(Dist.CLIENT)
	public void tickClient() {
		tick();
		entities.forEach(e -> {
			if (e instanceof ItemEntity) {
				tickItemEntity((ItemEntity) e);
			} else if (e instanceof ExperienceOrb) {
				tickExperienceOrb(e);
			}
		});
	}
	
	/**
	 * The finally clears the pending tag even if loading throws, so a failing tag is not retried
	 * every tick.
	 */
	private void tick() {
		if (tag != null && level != null) {
			try {
				loadSharedTag(tag, level);
			} finally {
				tag = null;
			}
		}
	}
	
	private void tickItemEntity(final ItemEntity e) {
		e.tick();
	}
	
	private void tickExperienceOrb(final Entity e) {
		// Lowers the orb's tick counter by 1 or 2 each call, as nextInt(1, 3) excludes 3.
		e.tickCount -= e.level().random.nextInt(1, 3);
		double px = e.xo;
		double py = e.yo;
		double pz = e.zo;
		double vx = e.xOld;
		double vy = e.yOld;
		double vz = e.zOld;
		// About one call in a hundred nudges each axis by up to ±0.001 and, if that component then
		// exceeds velocity/1.1 (about 0.0182), divides it by 1.1; 0.0190 becomes about 0.0173.
		if (random.nextFloat() < 0.01D) {
			vx += random(acceleration);
			if (Math.abs(vx) > velocity / 1.1D) {
				vx /= 1.1D;
			}
			vy += random(acceleration);
			if (Math.abs(vy) > velocity / 1.1D) {
				vy /= 1.1D;
			}
			vz += random(acceleration);
			if (Math.abs(vz) > velocity / 1.1D) {
				vz /= 1.1D;
			}
		}
		px += vx;
		py += vy;
		pz += vz;
		// Margins keep the orb's centre 0.06 from each wall; passing one clamps the position and
		// reverses velocity on that axis.
		double w = 0.06D;
		double h = 0.06D;
		if (px < xMin + w) {
			px = xMin + w;
			vx *= -1.0D;
		}
		if (px > xMax - w) {
			px = xMax - w;
			vx *= -1.0D;
		}
		if (py < yMin + h) {
			py = yMin + h;
			vy *= -1.0D;
		}
		if (py > yMax - h) {
			py = yMax - h;
			vy *= -1.0D;
		}
		if (pz < zMin + w) {
			pz = zMin + w;
			vz *= -1.0D;
		}
		if (pz > zMax - w) {
			pz = zMax - w;
			vz *= -1.0D;
		}
		// Position and velocity go back into the previous-position fields, where addEntity first
		// put them.
		e.xo = px;
		e.yo = py;
		e.zo = pz;
		e.xOld = vx;
		e.yOld = vy;
		e.zOld = vz;
	}
	
	/**
	 * Spawns every held entity into the world and removes those spawned; with no level nothing is
	 * removed. Returns true if at least one left.
	 */
	public boolean dropEntities() {
		return entities.removeIf(this::spawnEntity);
	}
	
	/**
	 * Pops the newest entity, places it at the block centre lowered by half its height (orbs
	 * scattered over the shell size), then moves it one block along the unit vector from there
	 * toward direction.
	 */
	public static boolean dropEntity(final TileEntityCrystalTable tileEntityCrystalTable, final Vec3 direction) {
		BlockPos blockPos = tileEntityCrystalTable.getBlockPos();
		if (tileEntityCrystalTable.level == null) {
			return false;
		}
		final Entity entity = tileEntityCrystalTable.popEntity();
		if (entity == null) {
			return false;
		}
		final float h = entity.getBbHeight();
		Vec3 p = new Vec3(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D - h / 2.0F, blockPos.getZ() + 0.5D);
		if (entity instanceof ExperienceOrb) {
			p = p.add(
					tileEntityCrystalTable.random(tileEntityCrystalTable.lX),
					tileEntityCrystalTable.random(tileEntityCrystalTable.lY),
					tileEntityCrystalTable.random(tileEntityCrystalTable.lZ));
		}
		p = p.add(direction.subtract(p).normalize());
		entity.setPos(p);
		tileEntityCrystalTable.level.addFreshEntity(entity);
		return true;
	}
	
	/**
	 * Same placement as dropEntity without the push toward a direction; returns false only with no
	 * level or a null entity, which keeps it in the list.
	 */
	private boolean spawnEntity(final Entity entity) {
		final BlockPos blockPos = getBlockPos();
		if (level == null) {
			return false;
		}
		if (entity == null) {
			return false;
		}
		final float h = entity.getBbHeight();
		Vec3 p = new Vec3(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D - h / 2.0F, blockPos.getZ() + 0.5D);
		if (entity instanceof ExperienceOrb) {
			p = p.add(random(lX), random(lY), random(lZ));
		}
		entity.setPos(p);
		level.addFreshEntity(entity);
		return true;
	}
	
}
