/*
 * Static helpers for a backpack mod. They cover slot search in a container, XP-driven repair, bit
 * fields packed into an int, reading and editing an item stack's custom NBT data, namespaced
 * identifiers and translation keys, finding a tagged item in the hands or a back slot, enumerating
 * combinations, and reflection wrappers. The custom-data helpers all go through one reflected
 * field handle on CustomData, so a consumer given a tag edits the component object the stack
 * holds. Reflection lookups built by field(Class, String) and method(...) throw RuntimeException
 * when the member is missing, while the string-based field and get helpers give empty or null
 * instead.
 */
package org.valsatec.minecraft.backpack.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.backpack.registry.ModIntegrations;
import org.valsatec.minecraft.backpack.registry.ModItems;

@SuppressWarnings( "WeakerAccess" )
public abstract class Utils {

    /**
     * The class is abstract with a private constructor, so no instance of Utils can be created.
     */
    private Utils() { }

    /**
     * Scans from the last slot down and stops at the first match, so the highest matching index
     * wins. If nothing matches, the loop ends with i at -1, and an empty container also gives -1.
     * Example: size 3 with a match only at slot 0 returns 0.
     */
    public static int getItemSlot( Container container, Predicate<ItemStack> predicate ) {
        int i;
        for ( i = container.getContainerSize() - 1; i >= 0; i-- ) {
            ItemStack stack = container.getItem( i );
            if ( predicate.test( stack ) ) {
                break;
            }
        }
        return i;
    }

    /**
     * Compares by reference, not by item or count, so a distinct but equal stack does not match;
     * pairs with getItemSlot to locate one specific stack instance.
     */
    public static Predicate<ItemStack> sameAs( ItemStack itemStack ) {
        return stack -> stack == itemStack;
    }

    /**
     * maxRepair is the durability the XP can restore after enchantment modifiers; the repair is
     * capped at the current damage, and XP is charged in proportion, with integer division.
     * Example: xp 10, maxRepair 20, damage 5 gives repairs 5 and xp 10 - 5*10/20 = 8. When damage
     * is at least maxRepair, all XP is used up. An undamaged item or a maxRepair of 0 returns xp
     * unchanged.
     */
    public static Integer tryRepairItem( ItemStack slotItem, Integer xp, ServerLevel level ) {
        if ( slotItem.isDamaged() ) {
            int maxRepair = EnchantmentHelper.modifyDurabilityToRepairFromXp( level, slotItem, xp );
            if ( maxRepair > 0 ) {
                int repairs = Math.min( maxRepair, slotItem.getDamageValue() );
                slotItem.setDamageValue( slotItem.getDamageValue() - repairs );
                xp -= (repairs * xp / maxRepair);
            }
        }
        return xp;
    }

    /**
     * Builds a mask of len ones (len from 1 to 31), clears that window at pos in target, then
     * writes the low len bits of value there; higher bits of value are dropped. Example: target
     * 0b1111, pos 1, len 2, value 0 gives 0b1001.
     */
    public static int setValue( int target, int pos, int len, int value ) {
        final int mask = (1 << len) - 1;
        return (target & ~(mask << pos)) | ((value & mask) << pos);
    }

    /**
     * The mask strips any sign bits the arithmetic shift brings in. Example: target 0b1011, pos 1,
     * len 2 gives 0b101 & 0b11 = 1.
     */
    public static int getValue( int target, int pos, int len ) {
        final int mask = (1 << len) - 1;
        return (target >> pos) & mask;
    }

    /**
     * Single-bit read: true only when the bit at pos is set.
     */
    public static boolean getValue( int target, int pos ) {
        return getValue( target, pos, 1 ) == 1;
    }

    /**
     * Single-bit write: sets the bit at pos for true and clears it for false.
     */
    public static int setValue( int target, int pos, boolean flag ) {
        return setValue( target, pos, 1, flag ? 1 : 0 );
    }

    /**
     * Checks only for a top-level key, and gives false when the stack has no custom data at all.
     */
    public static boolean hasTag( ItemStack itemStack, String tag ) {
        return getTag( itemStack, t -> t.contains( tag ), false );
    }

    // Direct access to the component's internal tag, so changes apply without copying
    private static final FieldReference<CustomData, CompoundTag> customData$tag = field( CustomData.class, "tag" );

    /**
     * Returns the CustomData object's own tag, so edits to the result change that component object
     * itself.
     */
    public static CompoundTag getTag( CustomData customData ) {
        return customData$tag.get( customData );
    }

    /**
     * Gives the live tag, or null when the stack carries no custom data.
     */
    @Deprecated
    public static CompoundTag getTag( ItemStack itemStack ) {
        return getTag( itemStack, Function.identity(), null );
    }

    /**
     * Runs the consumer only when custom data exists; it never adds the component.
     */
    public static void forTag( ItemStack itemStack, Consumer<CompoundTag> consumer ) {
        CustomData customData = itemStack.get( DataComponents.CUSTOM_DATA );
        if ( customData != null ) {
            consumer.accept( getTag( customData ) );
        }
    }

    /**
     * Empty both when there is no custom data and when the function returns null.
     */
    public static <T> Optional<T> getTag( ItemStack itemStack, Function<CompoundTag, T> function ) {
        CustomData customData = itemStack.get( DataComponents.CUSTOM_DATA );
        if ( customData == null ) {
            return Optional.empty();
        }
        return Optional.ofNullable( function.apply( getTag( customData ) ) );
    }

    /**
     * The function's own Optional is returned as is, which avoids nesting one Optional in another.
     */
    public static <T> Optional<T> getOptionalTag( ItemStack itemStack, Function<CompoundTag, Optional<T>> function ) {
        CustomData customData = itemStack.get( DataComponents.CUSTOM_DATA );
        if ( customData == null ) {
            return Optional.empty();
        }
        return function.apply( getTag( customData ) );
    }

    /**
     * defaultValue covers both a missing component and a null function result.
     */
    public static <T> T getTag( ItemStack itemStack, Function<CompoundTag, T> function, T defaultValue ) {
        return getTag( itemStack, function ).orElse( defaultValue );
    }

    /**
     * Attaches an empty CustomData first when none exists, then hands over that component's live
     * tag, so no further set call is needed after the consumer runs.
     */
    public static void setTag( ItemStack itemStack, Consumer<CompoundTag> consumer ) {
        CustomData customData = itemStack.get( DataComponents.CUSTOM_DATA );
        if ( customData == null ) {
            customData = CustomData.of( new CompoundTag() );
            itemStack.set( DataComponents.CUSTOM_DATA, customData );
        }
        consumer.accept( getTag( customData ) );
    }

    /**
     * Returns a consumer meant for a parent tag, for example forTag(stack, forTagList(name, c ->
     * ...)); only compound entries of the named list are visited, and other entry types are
     * skipped.
     */
    public static Consumer<CompoundTag> forTagList( String name, Consumer<CompoundTag> consumer ) {
        return parent -> {
            for ( Tag tag : parent.getListOrEmpty( name ) ) {
                if ( tag instanceof CompoundTag c ) {
                    consumer.accept( c );
                }
            }
        };
    }

    /**
     * These wrappers use ProblemReporter.DISCARDING, so read or write problems are dropped rather
     * than reported; the lookup provider resolves registry references.
     */
    public static ValueInput newTagValueInput( CompoundTag data, HolderLookup.Provider lookup ) {
        return TagValueInput.create( ProblemReporter.DISCARDING, lookup, data );
    }

    public static ValueInput.ValueInputList newTagValueInputList( List<Tag> tagList, HolderLookup.Provider lookup ) {
        return TagValueInput.create( ProblemReporter.DISCARDING, lookup, tagList );
    }

    /**
     * Values written through the returned output go into the given data tag.
     */
    public static ValueOutput newTagValueOutput( CompoundTag data, HolderLookup.Provider lookup ) {
        return new TagValueOutput( ProblemReporter.DISCARDING, lookup.createSerializationContext( NbtOps.INSTANCE ), data );
    }

    /**
     * Same namespace as modResource; for example, "bag" gives "corail_backpack:bag".
     */
    public static String modResourceKey( String path ) {
        return "corail_backpack" + ":" + path;
    }

    public static Identifier modResource( String path ) {
        return Identifier.fromNamespaceAndPath( "corail_backpack", path );
    }

    public static Material modMaterial( String path ) {
        return new Material( modResource( path ) );
    }

    /**
     * Translates the item key. If the resolved text still contains '%', it formats that text with
     * the parameters into a fixed literal, and an invalid format keeps the translatable component.
     * Example: resolved text "Slots: %d" with parameter 3 becomes the literal "Slots: 3".
     */
    public static MutableComponent modItemText( String id, Object... parameters ) {
        MutableComponent translatable = Component.translatable( Utils.modItemKey( id ), parameters );
        String format;
        if ( ( format = translatable.getString() ).contains( "%" ) ) {
            try {
                translatable = Component.literal( String.format( format, parameters ) );
            }
            catch ( IllegalArgumentException ignored ) { }
        }
        return translatable;
    }

    public static String modBlockKey( String id, String... tags ) {
        return modKey( id, "block", tags );
    }

    public static String modItemKey( String id, String... tags ) {
        return modKey( id, "item", tags );
    }

    /**
     * Tags go between the type and the id, in order. Example: modKey("pack", "item", "tooltip")
     * gives "corail_backpack.item.tooltip.pack", and with no tags it gives
     * "corail_backpack.item.pack".
     */
    public static String modKey( String id, String type, String... tags ) {
        StringBuilder key = new StringBuilder( "corail_backpack" ).append( "." ).append( type ).append( "." );
        for ( String tag : tags ) {
            key.append( tag ).append( "." );
        }
        return key.append( id ).toString();
    }

    public static Item modItem( String path ) {
        return ModItems.getValue( path );
    }

    public static TagKey<Item> modTag( String path ) {
        return ItemTags.create( modResource( path ) );
    }

    /**
     * The predicate handed to ModIntegrations tests tag membership of each holder.
     */
    public static Optional<ItemStack> equippedItem( LivingEntity entity, TagKey<Item> criteria ) {
        return ModIntegrations.getCuriosBackSlot( entity, holder -> holder.is( criteria ) );
    }

    public static Optional<ItemStack> targetedItem( LivingEntity entity, TagKey<Item> criteria ) {
        // The main hand is checked before the off hand, and the back-slot lookup runs only when
        // neither hand holds an item with the tag.
        return Stream.of( entity.getMainHandItem(), entity.getOffhandItem() ).filter( s -> s.is( criteria ) ).findFirst().or( () -> equippedItem( entity, criteria ) );
    }

    public static boolean getFalse() {
        return false;
    }

    /**
     * A null object gives empty, since isInstance is false for null.
     */
    public static <T> Optional<T> is( Object object, Class<T> type ) {
        if ( type.isInstance( object ) ) {
            return Optional.of( type.cast( object ) );
        }
        return Optional.empty();
    }

    /**
     * The key is captured, but the map is read on each call, so later map changes show; a missing
     * key supplies null.
     */
    public static <T> Supplier<T> get( int key, Map<Integer, T> map ) {
        return () -> map.get( key );
    }

    public static <T> Consumer<T> put( int key, Map<Integer, T> map ) {
        return value -> map.put( key, value );
    }

    /**
     * The supplier is evaluated again on every call.
     */
    public static BooleanSupplier match( int expected, IntSupplier supplier ) {
        return () -> expected == supplier.getAsInt();
    }

    /**
     * Uses the local player's level registries, and falls back to RegistryAccess.EMPTY when there
     * is no local player.
     */
    public static HolderLookup.Provider provider() {
        LocalPlayer player = Minecraft.getInstance().player;
        if ( player != null ) {
            Level level = player.level();
            return level.registryAccess();
        }
        return RegistryAccess.EMPTY;
    }

    // Detects the client by the render thread's name
    public static boolean isClient() {
        return Thread.currentThread().getName().startsWith( "Render" );
    }

    /**
     * Calls the collector once for each combination that picks one variant per source element, in
     * source order. Example: variants [a, b] and [x] give [a, x], then [b, x]. The same array is
     * overwritten between calls, so a collector that keeps results has to copy them. An empty
     * source, or any empty variant array, produces nothing.
     */
    public static <T, K> void permutate( T[] source, Function<T, K[]> extractor, IntFunction<K[]> factory, Consumer<K[]> collector ) {
        if ( source.length == 0 ) {
            return;
        }
        List<K[]> extractedVariants = new ArrayList<>( source.length );
        for ( T item : source ) {
            extractedVariants.add( extractor.apply( item ) );
        }
        permutateRecursive( extractedVariants, factory.apply( source.length ), 0, collector );
    }

    /**
     * index is the position being filled; at full depth, every slot of current holds a variant.
     */
    private static <K> void permutateRecursive( List<K[]> variants, K[] current, int index, Consumer<K[]> collector ) {
        if ( index == variants.size() ) {
            collector.accept( current );
            return;
        }
        for ( K variant : variants.get( index ) ) {
            current[index] = variant;
            permutateRecursive( variants, current, index + 1, collector );
        }
    }

    /**
     * Reads the DYE component from the item's default components and gives WHITE when it is
     * absent.
     */
    public static DyeColor getDyeColor( DyeItem dyeItem ) {
        return dyeItem.components().getOrDefault( DataComponents.DYE, DyeColor.WHITE );
    }

    /**
     * Looks only at fields declared on type itself, not inherited ones, and throws when the
     * reference is created, for example during static initialisation of customData$tag. E extends
     * S lets the reference be typed to a subclass owner.
     */
    public static <S, R, E extends S> FieldReference<E, R> field( Class<S> type, String name ) {
        final Field field;
        try {
            field = type.getDeclaredField( name );
        }
        catch ( Throwable t ) {
            throw new RuntimeException( t );
        }
        field.setAccessible( true );
        return new FieldReference<>() {
            @Override
            public R get( E owner ) {
                return invoke( field, owner );
            }

            @Override
            public void set( E owner, R value ) {
                invoke( field, owner, value );
            }
        };
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller uses
     * the value; access errors are wrapped.
     */
    public static <T> T invoke( Field field, Object owner ) {
        try {
            @SuppressWarnings( "unchecked" )
            T result = (T ) field.get( owner );
            return result;
        }
        catch ( Throwable t ) {
            throw new RuntimeException( t );
        }
    }

    /**
     * Failures such as a type mismatch or a final field are rethrown wrapped in RuntimeException.
     */
    public static <T> void invoke( Field field, Object owner, Object value ) {
        try {
            field.set( owner, value );
        }
        catch ( Throwable t ) {
            throw new RuntimeException( t );
        }
    }

    /**
     * The overloads differ only in parameter classes, which must match the declared signature
     * exactly, and only methods declared on type itself are found. The returned MR types add a
     * typed run method on top of the varargs invoke.
     */
    public static <E, R> MR0<E, R> method( Class<E> type, String name ) {
        MethodReference<E, R> mr = createMethodReference( type, name );
        return mr::invoke;
    }

    public static <E, R, A1> MR1<E, R, A1> method( Class<E> type, String name, Class<A1> c1 ) {
        MethodReference<E, R> mr = createMethodReference( type, name, c1 );
        return mr::invoke;
    }

    public static <E, R, A1, A2> MR2<E, R, A1, A2> method( Class<E> type, String name, Class<A1> c1, Class<A2> c2 ) {
        MethodReference<E, R> mr = createMethodReference( type, name, c1, c2 );
        return mr::invoke;
    }

    /**
     * Resolves and opens the method once; each call after that reuses the same Method.
     */
    private static <E, R> MethodReference<E, R> createMethodReference( Class<E> type, String name, Class<?>... parameterTypes ) {
        final Method method;
        try {
            method = type.getDeclaredMethod( name, parameterTypes );
        }
        catch ( Throwable t ) {
            throw new RuntimeException( t );
        }
        method.setAccessible( true );
        return ( instance, arguments ) -> invoke( method, instance, arguments );
    }

    /**
     * An exception thrown by the target method arrives wrapped in InvocationTargetException, which
     * is wrapped again here; the cause chain holds the original.
     */
    public static <T> T invoke( Method method, Object owner, Object[] args ) {
        try {
            @SuppressWarnings( "unchecked" )
            T result = (T ) method.invoke( owner, args );
            return result;
        }
        catch ( Throwable t ) {
            throw new RuntimeException( t );
        }
    }

    public interface FieldReference<E, T> {

        T get( E owner );

        void set( E owner, T value );
    }

    public interface MethodReference<E, R> {
        R invoke( E instance, Object... args );
    }

    /**
     * run passes no arguments, so invoke receives an empty array.
     */
    public interface MR0<E, R> extends MethodReference<E, R> {

        default R run( E e ) {
            return invoke( e );
        }
    }

    public interface MR1<E, R, A1> extends MethodReference<E, R> {

        default R run( E e, A1 a1 ) {
            return invoke( e, a1 );
        }
    }

    public interface MR2<E, R, A1, A2> extends MethodReference<E, R> {

        default R run( E e, A1 a1, A2 a2 ) {
            return invoke( e, a1, a2 );
        }
    }

    /**
     * Expects "fully.qualified.Class#fieldName" and reads a static field, since the owner is null.
     * A missing '#', an unknown class, a missing or non-static field, and a null value all give
     * empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> field( String string ) {
        try {
            String[] pair = string.split( "#" );
            Field field = Class.forName( pair[0] ).getDeclaredField( pair[1] );
            field.setAccessible( true );
            return Optional.ofNullable( (T) field.get( null ) );
        } catch ( Throwable t ) {
            return Optional.empty();
        }
    }

    /**
     * Reads the declared field of this name from the object it is applied to; any failure gives
     * null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> get( String name ) {
        return o -> {
            try {
                // Only the runtime class's own fields are searched, so a field inherited from a
                // superclass, or a null object, gives null through the catch.
                Field field = o.getClass().getDeclaredField( name );
                field.setAccessible( true );
                return (T) field.get( o );
            } catch ( Throwable t ) {
                return null;
            }
        };
    }

    /** A type token: an anonymous subclass names the type a value is cast to. */
    public abstract static class Type<T> {
    }

    /**
     * The token only fixes T; no check happens here, and a wrong type fails later where the value
     * is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> Function<Object, T> cast( Type<T> type ) {
        return o -> (T) o;
    }
}
