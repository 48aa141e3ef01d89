/*
 * Keeps the item containers of a backpack layout and moves them to and from NBT. The constructor
 * builds one top container, plus one container per tab of each of the four side sections, and one
 * extra-data object for each tab whose section needs one; sizes and kinds come from BackpackState.
 * load and save pick the selected top tab and every side-section tab, turn each into a storage
 * key, and read or write that key in the item tag, or in the player's persistent data for keys
 * whose fourth character is 'E'. On the server each container reports edits through addChanged.
 * cleanContentState and cleanContentDataState later write the changed containers and changed extra
 * data back to the tag from the nbt supplier, while containers being loaded sit in a shared set so
 * their loads are not recorded as edits.
 */
package org.valsatec.minecraft.backpack.container;

import com.google.common.collect.Lists;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;

/*
    Controlling class for backpack inventory.
 */
public class BackpackInventory
{
    /**
     * Key in the player's persistent data under which end-section containers (storage keys with
     * 'E' as fourth character, such as "TMME") are read and written.
     */
    public static final String PLAYER_DATA = Utils.modResourceKey("player_data");

    /**
     * Supplies the item tag that both clean-up methods write into; it is called on each clean-up
     * rather than read once in the constructor.
     */
    public final Supplier<CompoundTag> nbt;

    /* Top Inventory */
    public final BackpackContent top;
    /**
     * When true, containers get change listeners and the clean-up methods write to NBT; when false
     * both clean-up methods return without doing anything.
     */
    public final boolean serverSide;

    /* Active and possibly active containers */
    public final Map<String, BackpackContent> activeInventories = new TreeMap<>();

    /**
     * Containers of the left addition side keyed by tab number: 1..tabCount when that side has
     * tabs, otherwise only 0. Sections whose hasContent is false get no entry.
     */
    public final Map<Integer, BackpackContent> aLContent = new HashMap<>();
    /**
     * Same layout as aLContent, for the right addition side.
     */
    public final Map<Integer, BackpackContent> aRContent = new HashMap<>();

    /**
     * Left pocket containers, keyed by tab number as in aLContent.
     */
    public final Map<Integer, BackpackContent> pLContent = new HashMap<>();
    public final Map<Integer, BackpackContent> pRContent = new HashMap<>();

    // Extra data of sections that keep state besides their slots
    public final Map<Integer, BackpackContentData> aLContentData = new HashMap<>();
    /**
     * Extra data of the right addition side, keyed by tab like aRContent; only tabs whose section
     * reports hasContentData have an entry.
     */
    public final Map<Integer, BackpackContentData> aRContentData = new HashMap<>();
    public final Map<Integer, BackpackContentData> pLContentData = new HashMap<>();
    public final Map<Integer, BackpackContentData> pRContentData = new HashMap<>();

    /* Inventory layout configuration */
    public BackpackInventory(boolean serverSide, BackpackState state, Supplier<CompoundTag> nbt, RegistryAccess ra) {
        // The top container's size comes from getContainerSizeTop, the same value getInventoryKeys
        // gives each top key.
        this.serverSide = serverSide;

        top = new BackpackContent(getContainerSizeTop(state), "top");
        // Listeners are registered only on the server, so on the client nothing is ever queued in
        // changes.
        if (serverSide) {
            top.addListener(this::addChanged);
        }

        // Additions::of and Pockets::of turn each tab's type number into a section by enum
        // ordinal. The loop in initialize runs over the same tab numbers as getInventoryKeys,
        // loadKey and saveKey, so the map keys line up with the storage keys.
        initialize("AL", serverSide, state::getAL, state::getALTabCount, state::getALType, aLContent, aLContentData, Additions::of, ra);
        initialize("AR", serverSide, state::getAR, state::getARTabCount, state::getARType, aRContent, aRContentData, Additions::of, ra);

        initialize("PL", serverSide, state::getPL, state::getPLTabCount, state::getPLType, pLContent, pLContentData, Pockets::of, ra);
        initialize("PR", serverSide, state::getPR, state::getPRTabCount, state::getPRType, pRContent, pRContentData, Pockets::of, ra);

        this.nbt = nbt;
    }

    /**
     * Creates one container per content tab of one side section and, where the section keeps extra
     * data, one data object. The data id is prefix, tab and "D", e.g. "AL2D", which is the key
     * saveKey writes for that tab. Example: a tab count of 3 runs t = 1, 2, 3; a tab count of 0
     * runs only t = 0.
     */
    private void initialize(String id, boolean server, BooleanSupplier hasSupplier, IntSupplier tabCountSupplier, IntUnaryOperator tabTypeSupplier, Map<Integer, BackpackContent> contents, Map<Integer, BackpackContentData> contentsData, IntFunction<Section> sectionSupplier, RegistryAccess ra) {
        if (hasSupplier.getAsBoolean()) {
            for (int t = (tabCountSupplier.getAsInt() > 0) ? 1 : 0; t < tabCountSupplier.getAsInt() + 1; t++) { // Tab 0 is used only when there are no tabs
                Section section = sectionSupplier.apply(tabTypeSupplier.applyAsInt(t));
                if (section.hasContent()) {
                    // The container id, e.g. "AL2", is not its storage key ("ALA2"); loadKey and
                    // saveKey build that key separately.
                    BackpackContent content = BackpackContent.of(id + t, section);
                    if (server) {
                        content.addListener(this::addChanged);
                    }
                    contents.put(t, content);
                }
                if (section.hasContentData()) {
                	BackpackContentData contentData = BackpackContentData.of(id + t + "D", section, ra);
                	contentsData.put(t, contentData);
                }
            }
        }
    }

    /* Controlling and state management */
    private Set<Container> loading = new HashSet<>();

    /**
     * Containers edited since the last cleanContentState; being a set, a container edited many
     * times is saved once.
     */
    private Set<Container> changes = new HashSet<>();

    /**
     * Listener for every container on the server. Edits to a container that is in loading are
     * dropped, so filling it from NBT does not mark it dirty and cause the data just read to be
     * written back.
     */
    private void addChanged(Container inventory) {
        if (loading.contains(inventory)) {
            return;
        }

        changes.add(inventory);
    }

    /**
     * Writes each changed container back to the tag from nbt, one save call per container with
     * that container as target, so unchanged containers are not rewritten. Each of those calls
     * also writes any side-section extra data whose hasChanges is true. Does nothing on the client
     * or when nothing changed; the set is emptied afterwards.
     */
    public void cleanContentState(Player player, BackpackState state) {
        if (serverSide) {
            if (changes.isEmpty()) {
                return;
            }

            ModBackpack.LOGGER.trace("Dirty state cleaned up ... {}", changes);
            changes.forEach((inventory) -> save(player, state, nbt.get(), inventory));
            changes.clear();
        }
    }
    
    /**
     * Writes every extra-data object whose hasChanges is true, in the order AL, AR, PL, PR. There
     * is no dirty set here: each object compares its live data with its last loaded or saved
     * snapshot.
     */
    public void cleanContentDataState(BackpackState state) {
        if (serverSide) {
        	CompoundTag compoundTag = nbt.get();
        	saveContentData(compoundTag, aLContentData);
        	saveContentData(compoundTag, aRContentData);
        	saveContentData(compoundTag, pLContentData);
        	saveContentData(compoundTag, pRContentData);
        }
    }
    
    /**
     * Stores each changed object's current tag under its id, e.g. "PR1D". save also updates the
     * object's snapshot, so a second call right after writes nothing.
     */
    public void saveContentData(CompoundTag compoundTag, Map<Integer, BackpackContentData> contentsData) {
    	for(BackpackContentData contentData: contentsData.values()) {
    		if (contentData.hasChanges()) {
            	compoundTag.put(contentData.getId(), contentData.save());
            	ModBackpack.LOGGER.debug("Save content data key {}", contentData.getId());
    		}
    	}
    }
    
    /* State change listener */
    private List<Consumer<BackpackState>> stateChangeListeners;

    /**
     * Passes the state to the listeners in the order they were added; with none registered it does
     * nothing.
     */
    public void handleStateChanged(BackpackState state) {
        if (stateChangeListeners != null) {
            stateChangeListeners.forEach((l) -> l.accept(state));
        }
    }

    /**
     * The list is created on first registration; the same listener added twice is called twice.
     */
    public void addOnStateChangeListener(Consumer<BackpackState> l) {
        if (stateChangeListeners == null) {
            stateChangeListeners = new ArrayList<>();
        }
        stateChangeListeners.add(l);
    }

    /* NBT I/O */
    public static class Key
    {
        /**
         * Storage key such as "TMM0" or "ALA1"; data keys end in "D".
         */
        public String name;

        /**
         * Slot count of the container stored under this key; data keys use -1.
         */
        public int size;

        public Key(String name, int size) {
            this.name = name;
            this.size = size;
        }

        /**
         * Equality uses both name and size, so the same name with another size counts as a
         * different key in the sets built below.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            final Key key = (Key) o;
            return (size == key.size) &&
                   name.equals(key.name);
        }

        /**
         * Hashes the same two fields equals compares, keeping both consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(name, size);
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
        }
    }

    /**
     * Lists every storage key this layout can use, in a stable order. Example: with no tabs
     * and getTopMEnd false, the top key is "TMM0".
     */
    public static Set<Key> getInventoryKeys(BackpackState state) {
        Set<Key> result = new LinkedHashSet<>();  // Keep insertion order

        // One top container serves every top tab, so each top tab key gets this same size.
        int containerSizeTop = getContainerSizeTop(state);

        if ((state.getTTTabCount() == 0) && (state.getTLTabCount() == 0) && (state.getTRTabCount() == 0)) { // Without tabs there is a single top key
            String tabKey = state.getTopMEnd() ? "ME" : "M0";
            result.add(new Key("TM" + tabKey, containerSizeTop));
        } else { // One top key per tab
            String topKey = "T";
            for (int i = 0; i < state.getTTTabCount(); i++) {
                result.add(new Key("TM" + topKey + (i + 1), containerSizeTop)); // Tabbed key uses tab index (1+)
            }
            String leftKey = "L";
            for (int i = 0; i < state.getTLTabCount(); i++) {
                result.add(new Key("TM" + leftKey + (i + 1), containerSizeTop)); // Tabbed key uses tab index (1+)
            }
            String rightKey = "R";
            for (int i = 0; i < state.getTRTabCount(); i++) {
                result.add(new Key("TM" + rightKey + (i + 1), containerSizeTop)); // Tabbed key uses tab index (1+)
            }
        }

        // Side-section keys follow the top keys in the set; addInventoryKey builds their names.
        addInventoryKey("A", "L", state::getAL, state::getALTabCount, state::getALType, result, Additions::of);
        addInventoryKey("A", "R", state::getAR, state::getARTabCount, state::getARType, result, Additions::of);

        addInventoryKey("P", "L", state::getPL, state::getPLTabCount, state::getPLType, result, Pockets::of);
        addInventoryKey("P", "R", state::getPR, state::getPRTabCount, state::getPRType, result, Pockets::of);

        return result;
    }

    /**
     * Adds one key per content tab of one side section, named prefix + side + prefix + tab, or
     * prefix + side + prefix + "E" for end sections. Example: name "P", side "R", tab 2 gives
     * "PRP2"; an INVENTORY_END section gives "PRPE", whose fourth character routes it to player
     * data. End keys carry no tab number, so several end tabs on one side give equal Keys and the
     * set keeps one.
     */
    public static void addInventoryKey(String name, String side, BooleanSupplier hasSupplier, IntSupplier tabCountSupplier, IntUnaryOperator tabTypeSupplier, Set<Key> result, IntFunction<Section> sectionSupplier) {
        if (hasSupplier.getAsBoolean()) {
            for (int t = (tabCountSupplier.getAsInt() > 0) ? 1 : 0; t < tabCountSupplier.getAsInt() + 1; t++) { // Tab 0 is used only when there are no tabs
                Section section = sectionSupplier.apply(tabTypeSupplier.applyAsInt(t));
                if (section.hasContent()) {
                    String contentKey = section.isEnd() ? (name + "E") : (name + t);
                    result.add(new Key(name + side + contentKey, section.getContentSize()));
                }
            }
        }
    }

    /**
     * Lists the extra-data keys, one per tab whose section has content data, in the order AL, AR,
     * PL, PR.
     */
    public static Set<Key> getDataKeys(BackpackState state) {
        Set<Key> result = new LinkedHashSet<>();  // Keep insertion order
        addDataKey("A", "L", state::getAL, state::getALTabCount, state::getALType, result, Additions::of);
        addDataKey("A", "R", state::getAR, state::getARTabCount, state::getARType, result, Additions::of);
        addDataKey("P", "L", state::getPL, state::getPLTabCount, state::getPLType, result, Pockets::of);
        addDataKey("P", "R", state::getPR, state::getPRTabCount, state::getPRType, result, Pockets::of);
        return result;
    }

    /**
     * Data keys use the tab number even for end sections: name "A", side "L" and tab 1 give
     * "AL1D", with size -1.
     */
    public static void addDataKey(String name, String side, BooleanSupplier hasSupplier, IntSupplier tabCountSupplier, IntUnaryOperator tabTypeSupplier, Set<Key> result, IntFunction<Section> sectionSupplier) {
        if (hasSupplier.getAsBoolean()) {
            for (int t = (tabCountSupplier.getAsInt() > 0) ? 1 : 0; t < tabCountSupplier.getAsInt() + 1; t++) { // Tab 0 is used only when there are no tabs
                Section section = sectionSupplier.apply(tabTypeSupplier.applyAsInt(t));
                if (section.hasContentData()) {
                    result.add(new Key(name + side + t + "D", -1));
                }
            }
        }
    }

    /* Loading */
    public void load(Player player, BackpackState state, @Nullable CompoundTag nbt, @Nullable Container target) {
        // A null tag leaves every container and the state untouched. Otherwise the corrections
        // below change the passed state object itself before any key is built.
        if (nbt == null) {
            return;
        }

        // Clamp selected tabs to the tab counts
        if (state.getTTTab() > state.getTTTabCount()) {
            ModBackpack.LOGGER.error("TTab " + state.getTTTab() + " > TTabCount " + state.getTTTabCount());
            state.setTTTab(state.getTTTabCount());
        }
        if (state.getTLTab() > state.getTLTabCount()) {
            ModBackpack.LOGGER.error("LTab " + state.getTLTab() + " > LTabCount " + state.getTLTabCount());
            state.setTLTab(state.getTLTabCount());
        }
        if (state.getTRTab() > state.getTRTabCount()) {
            ModBackpack.LOGGER.error("RTab " + state.getTRTab() + " > RTabCount " + state.getTRTabCount());
            state.setTRTab(state.getTRTabCount());
        }

        if (((state.getTTTabCount() + state.getTLTabCount() + state.getTRTabCount()) > 0)
            && ((state.getTTTab() + state.getTLTab() + state.getTRTab()) == 0)) { // If have tabs, then must have a tab selection
            ModBackpack.LOGGER.error("No tab selected");
            // The first side that has tabs gets tab 1, checked in the order top, left, right.
            // Example: counts T=0, L=2, R=1 with nothing selected set TLTab to 1.
            if (state.getTTTabCount() > 0) {
                state.setTTTab(1);
            } else if (state.getTLTabCount() > 0) {
                state.setTLTab(1);
            } else if (state.getTRTabCount() > 0) {
                state.setTRTab(1);
            }
        }

        // With several tabs selected the last check wins, R over L over T. Example: TTTab 2 and
        // TRTab 1 give "R1", so the top key is "TMR1"; with no tab and getTopMEnd true it is
        // "TMME", which lives in player data.
        String tabKey = state.getTopMEnd() ? "ME" : "M0";
        if (state.getTTTab() > 0) {
            tabKey = "T" + state.getTTTab();
        }
        if (state.getTLTab() > 0) {
            tabKey = "L" + state.getTLTab();
        }
        if (state.getTRTab() > 0) {
            tabKey = "R" + state.getTRTab();
        }
        // target narrows the load to one container, and null loads everything. A target that is
        // neither top nor any side container loads nothing.
        if ((target == null) || (target == top)) {
            loadLocal(player, nbt, "TM" + tabKey, top);
        }

        /* Active content */
        loadKey("A", "L", state::getAL, state::getALTabCount, state::getALType, player, nbt, target, aLContent, aLContentData, Additions::of);
        loadKey("A", "R", state::getAR, state::getARTabCount, state::getARType, player, nbt, target, aRContent, aRContentData, Additions::of);
        loadKey("P", "L", state::getPL, state::getPLTabCount, state::getPLType, player, nbt, target, pLContent, pLContentData, Pockets::of);
        loadKey("P", "R", state::getPR, state::getPRTabCount, state::getPRType, player, nbt, target, pRContent, pRContentData, Pockets::of);
    }

	/**
	 * Loads each content tab of one side section from the key addInventoryKey would give it. Only
	 * on a full load (target null) does it also load each extra-data object from name + side + tab
	 * + "D"; a missing data key yields an empty compound from getCompoundOrEmpty, which the object
	 * then receives.
	 */
	public void loadKey(String name, String side, BooleanSupplier hasSupplier, IntSupplier tabCountSupplier, IntUnaryOperator tabTypeSupplier, Player player, CompoundTag nbt, @Nullable Container target, Map<Integer, BackpackContent> contents, Map<Integer, BackpackContentData> contentsData, IntFunction<Section> sectionSupplier) {
		if (hasSupplier.getAsBoolean()) {
		    for (int t = (tabCountSupplier.getAsInt() > 0) ? 1 : 0; t < tabCountSupplier.getAsInt() + 1; t++) { // Tab 0 is used only when there are no tabs
		        Section section = sectionSupplier.apply(tabTypeSupplier.applyAsInt(t));
		        if (section.hasContent()) {
		            String contentKey = section.isEnd() ? (name + "E") : (name + t);
		            // The container initialize created for this tab number.
		            BackpackContent content = contents.get(t);
		            if ((target == null) || (target == content)) {
		                loadLocal(player, nbt, name + side + contentKey, content);
		            }
		        }
		        if (target == null) {
		        	if (section.hasContentData()) {
		        		BackpackContentData contentData = contentsData.get(t);
		        		if(contentData != null) {
		    		        String contentDataKey = name + side + t + "D";
		                    contentData.load(nbt.getCompoundOrEmpty(contentDataKey));
		                    ModBackpack.LOGGER.debug("Load content data key {}", contentDataKey);
		        		}
		        	}
		        }
		    }
		}
	}

    /**
     * Refuses to load a container that is already loading. The container stays in loading during
     * the read so addChanged ignores its edits, and the finally block takes it out even when
     * reading throws. After a successful load, activeInventories maps the key just read to this
     * container and drops any older key it had, so a container is listed under one key at a time.
     */
    private void loadLocal(Player player, @Nonnull CompoundTag nbt, String key, @Nonnull BackpackContent inventory) {
        if (loading.add(inventory)) {
            try {
                load(player, nbt, key, inventory);
            } finally {
                loading.remove(inventory);
            }

            activeInventories.entrySet().removeIf((e) -> e.getValue() == inventory);
            activeInventories.put(key, inventory);
        } else {
            ModBackpack.LOGGER.warn("Unable to load inventory key {} because it's being loaded", key);
        }
    }

    /**
     * Reads the list stored under key into the container. Keys whose fourth character is 'E'
     * ("TMME", "ALAE", "PRPE") read from the player's PLAYER_DATA compound instead of the item
     * tag. A key missing from the source gives an empty list, so the container ends up with every
     * slot empty.
     */
    public void load(Player player, @Nonnull CompoundTag nbt, String key, @Nonnull BackpackContent inventory) {
        ModBackpack.LOGGER.debug("Load inventory key {}, target {}", key, (key.charAt(3) == 'E') ? "PLAYER" : "ITEM");

        CompoundTag source = nbt;
        if (key.charAt(3) == 'E') {
            source = player.getPersistentData().getCompoundOrEmpty(PLAYER_DATA);
        }
        inventory.load(Utils.newTagValueInput(source, player.registryAccess()).childrenListOrEmpty(key));
    }

    /* Saving */
    public void save(Player player, BackpackState state, CompoundTag nbt, @Nullable Container target) {
        // Like load, but the state is not corrected before keys are built.
        if (nbt == null) {
            return;
        }

        // This must build the same top key as load, or the contents would be written where the
        // next load does not read them.
        String tabKey = state.getTopMEnd() ? "ME" : "M0";
        if (state.getTTTab() > 0) {
            tabKey = "T" + state.getTTTab();
        }
        if (state.getTLTab() > 0) {
            tabKey = "L" + state.getTLTab();
        }
        if (state.getTRTab() > 0) {
            tabKey = "R" + state.getTRTab();
        }
        // As in load, target limits the write to one container; cleanContentState passes each
        // changed container here.
        if ((target == null) || (target == top)) {
            save(player, nbt, "TM" + tabKey, top);
        }

        /* Active content */
        saveKey("A", "L", state::getAL, state::getALTabCount, state::getALType, player, nbt, target, aLContent, aLContentData, Additions::of);
        saveKey("A", "R", state::getAR, state::getARTabCount, state::getARType, player, nbt, target, aRContent, aRContentData, Additions::of);
        saveKey("P", "L", state::getPL, state::getPLTabCount, state::getPLType, player, nbt, target, pLContent, pLContentData, Pockets::of);
        saveKey("P", "R", state::getPR, state::getPRTabCount, state::getPRType, player, nbt, target, pRContent, pRContentData, Pockets::of);
    }

    /**
     * Writes each content tab of one side section to its key when target is null or is that
     * container. Extra data whose hasChanges is true is written on every call, whatever the
     * target, under name + side + tab + "D".
     */
    public void saveKey(String name, String side, BooleanSupplier hasSupplier, IntSupplier tabCountSupplier, IntUnaryOperator tabTypeSupplier, Player player, CompoundTag nbt, @Nullable Container target, Map<Integer, BackpackContent> contents, Map<Integer, BackpackContentData> contentsData, IntFunction<Section> sectionSupplier) {
        if (hasSupplier.getAsBoolean()) {
            for (int t = (tabCountSupplier.getAsInt() > 0) ? 1 : 0; t < tabCountSupplier.getAsInt() + 1; t++) { // Tab 0 is used only when there are no tabs
                Section section = sectionSupplier.apply(tabTypeSupplier.applyAsInt(t));
                if (section.hasContent()) {
                    String contentKey = section.isEnd() ? (name + "E") : (name + t);
                    BackpackContent content = contents.get(t);
                    if ((target == null) || (target == content)) {
                        save(player, nbt, name + side + contentKey, content);
                    }
                }
                if (section.hasContentData()) {
                	BackpackContentData contentData = contentsData.get(t);
            		if((contentData != null) && (contentData.hasChanges())) {
                        String contentDataKey = name + side + t + "D";
                        nbt.put(contentDataKey, contentData.save());
                        ModBackpack.LOGGER.trace("Save content data key {}", contentDataKey);
            		}
                }
            }
        }
    }

    /**
     * Writes the container under key in the item tag, or in the player's PLAYER_DATA compound for
     * keys whose fourth character is 'E'. Only non-empty slots are written; see
     * BackpackContent.save.
     */
    public void save(Player player, @Nonnull CompoundTag nbt, String key, @Nonnull BackpackContent inventory) {
        ModBackpack.LOGGER.trace("Save inventory key {}, target {}", key, (key.charAt(3) == 'E') ? "PLAYER" : "ITEM");

        CompoundTag output = nbt;
        if (key.charAt(3) == 'E') {
            CompoundTag playerData = player.getPersistentData().getCompoundOrEmpty(PLAYER_DATA);
            if (playerData.isEmpty() && !player.getPersistentData().contains(PLAYER_DATA)) {
                player.getPersistentData().put(PLAYER_DATA, playerData); // Attach the new tag so writes to it are kept
            }
            output = playerData;
        }
        inventory.save(Utils.newTagValueOutput(output, player.registryAccess()).childrenList(key));
    }

    /* Utils */
    public static void shrink(IntConsumer setTab, String name, String side, CompoundTag nbt) {
        // Passes 0 to the given setter and moves tab 1's storage to the tab-0 keys used when the
        // side has no tabs. Example: name "A", side "L" renames "ALA1" to "ALA0" and "AL1D" to
        // "AL0D"; keys of other tabs stay as they are.
        setTab.accept(0);
        renameTag(nbt, name + side + name + "1", name + side + name + "0");
        renameTag(nbt, name + side + "1D", name + side +"0D");
    }

    /**
     * Reverse of shrink: passes 1 to the setter and, for name "A", side "L", moves "ALA0" and
     * "AL0D" to "ALA1" and "AL1D", so the existing untabbed content becomes tab 1.
     */
    public static void expand(IntConsumer setTab, String name, String side, CompoundTag nbt) {
        setTab.accept(1);
        renameTag(nbt, name + side + name + "0", name + side+ name + "1");
        renameTag(nbt, name + side + "0D", name + side +"1D");
    }

    /**
     * Does nothing when from is absent; a value already under to is replaced.
     */
    private static void renameTag(CompoundTag nbt, String from, String to) {
        Tag content = nbt.get(from);
        if (content != null) {
            nbt.put(to, content);
            nbt.remove(from);
        }
    }

    /* Internal types */
    public static class BackpackContent extends SimpleContainer
    {
        /**
         * Id given at creation, e.g. "top" or "AL1"; it appears in toString and is not used as a
         * storage key.
         */
        private final String id;

        public BackpackContent(int size, String id) {
            super(size);
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * A slot index paired with its stack; both codecs limit the slot to 0..255. CODEC encodes
         * it as a standalone object, while MAP_CODEC encodes the same fields inside an enclosing
         * map.
         */
        public record Slot(int slot, ItemStack item) {
            public static final Codec<BackpackContent.Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.intRange(0, 255).fieldOf("slot").forGetter(BackpackContent.Slot::slot),
                    ItemStack.CODEC.fieldOf("item").forGetter(BackpackContent.Slot::item)
            ).apply(instance, BackpackContent.Slot::new));

            public static final MapCodec<BackpackContent.Slot> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.intRange(0, 255).fieldOf("slot").forGetter(BackpackContent.Slot::slot),
                    ItemStack.CODEC.fieldOf("item").forGetter(BackpackContent.Slot::item)
            ).apply(instance, BackpackContent.Slot::new));
        }

        /**
         * A per-slot predicate, if one is set, must accept the stack first. Items tagged
         * ModTags.backpacks are refused in every slot, whatever the predicate says.
         */
        @Override
        public boolean canPlaceItem(int i, ItemStack itemStack) {
            if (canPlaceMap.containsKey(i)) {
                if (!canPlaceMap.get(i).test(itemStack)) {
                    return false;
                }
            }

            return !itemStack.is(ModTags.backpacks);
        }

        /**
         * Extra placement rule per slot index; calling setCanPlaceItem again for the same slot
         * replaces the earlier rule.
         */
        private final Map<Integer, Predicate<ItemStack>> canPlaceMap = new HashMap<>();

        public void setCanPlaceItem(int i, Predicate<ItemStack> predicate) {
            canPlaceMap.put(i, predicate);
        }

        @Override
        public String toString() {
            return "{ " + "id=" + '\'' + id + ", size=" + getContainerSize() + " }";
        }

        /**
         * Callback through which BackpackInventory learns which container was edited.
         */
        public interface ContainerListener
        {
            void containerChanged(Container container);
        }

        /**
         * Null until the first addListener, so client-side containers carry no list.
         */
        @Nullable
        private List<ContainerListener> listeners;

        public void addListener(ContainerListener listener) {
            if (listeners == null) {
                listeners = Lists.newArrayList();
            }

            listeners.add(listener);
        }

        /**
         * Calls each listener added through addListener with this container, in the order they
         * were added; with none added it does nothing.
         */
        @Override
        public void setChanged() {
            if (listeners != null) {
                for (ContainerListener listener : listeners) {
                    listener.containerChanged(this);
                }
            }
        }

        /**
         * Replaces the whole slot list with empty stacks, then places each entry's stack at its
         * "slot". Entries lacking a slot or a readable item are skipped, so slots absent from the
         * input stay empty.
         */
        public void load(ValueInput.ValueInputList valueInput) {
            items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
            valueInput.forEach((inputTag) -> {
                inputTag.getInt("slot").ifPresent((slot) -> inputTag.read(ItemStack.MAP_CODEC).ifPresent((itemStack) -> items.set(slot, itemStack)));
            });
        }

        /**
         * Writes one child per non-empty slot, holding the item fields plus its index. Example:
         * items only in slots 0 and 5 give two children, with slot 0 and slot 5; a container with
         * every slot empty writes none.
         */
        public void save(ValueOutput.ValueOutputList valueOutput) {
            for (int i = 0; i < items.size(); ++i) {
                ItemStack itemStack = items.get(i);
                if (!itemStack.isEmpty()) {
                    ValueOutput outputTag = valueOutput.addChild();
                    outputTag.store(ItemStack.MAP_CODEC, itemStack);
                    outputTag.putInt("slot", i);
                }
            }
        }

        /**
         * Size comes from the section, e.g. Pockets.FURNACE gives 4 slots.
         */
        public static BackpackContent of(String id, Section section) {
            return new BackpackContent(section.getContentSize(), id);
        }
    }

    /**
     * Extra, non-slot state of one section tab with a change check: contentData is the snapshot
     * from the last load or save, and hasChanges compares it with what getData reports now.
     */
    public static abstract class BackpackContentData {
    	private final String id;
    	private CompoundTag contentData;
    	
        public BackpackContentData(String id) {
            this.id = id;
        }
    	
        public String getId() {
            return id;
        }
    	
    	/**
    	 * Before any load or save the snapshot is null, so this returns true whenever getData
    	 * gives a tag, and the first save writes.
    	 */
    	public boolean hasChanges() {
            CompoundTag data = getData();
    		return (!data.equals(contentData));
        }
    	
    	/**
    	 * Keeps the loaded tag as the snapshot and hands it to the subclass, so right after
    	 * loading hasChanges is false while getData reports equal content.
    	 */
    	public void load(CompoundTag data) {
    		contentData = data;
    		setData(contentData);
    	}
    	
    	/**
    	 * What is returned becomes the new snapshot, so later hasChanges calls compare against the
    	 * data just written.
    	 */
    	public CompoundTag save() {
    		contentData = getData();
    		return contentData;
    	}

    	/**
    	 * Subclasses return their current state as a tag here and apply a loaded tag in setData,
    	 * which can receive an empty compound when nothing was stored.
    	 */
    	protected abstract CompoundTag getData();
    	protected abstract void setData(CompoundTag data);
    	
    	/**
    	 * Picks the data class by section constant; both brewing stands share one class. Each
    	 * section below whose hasContentData returns true has a branch here, so initialize does
    	 * not reach the throw for them.
    	 */
    	public static BackpackContentData of(String id, Section section, RegistryAccess ra) {
    		if(section == Additions.BREWING_STAND) {
    			return new SectionBrewingAddition.Data(id, ra);
    		} else if(section == Additions.JETPACK) {
    			return new SectionJetpack.Data(id);
    		} else if(section == Pockets.FURNACE) {
    			return new SectionFurnace.Data(id);
    		} else if(section == Pockets.BREWING_STAND) {
    			return new SectionBrewingAddition.Data(id, ra);
    		} else if(section == Pockets.JUKEBOX) {
    			return new SectionJukebox.Data(id);
    		} else if(section == Pockets.TANK) {
    			return new SectionTank.Data(id, ra);
    		}
    		
    		throw new IllegalArgumentException("Content data isn't registered for section: " + section);
    	}
    }
    
    /**
     * One kind of side-section tab: by default it has slots, keeps no extra data and is not an end
     * section; getContentSize must be given.
     */
    public interface Section
    {
        default boolean hasContent() {
            return true;
        }

        default boolean hasContentData() {
            return false;
        }

        default boolean isEnd() {
            return false;
        }

        int getContentSize();
    }

    /**
     * Pocket kinds, picked by the state's type number through of. Sizes: 9 by default, 4 for the
     * furnace, 5 for the brewing stand, 28 for the jukebox and 2 for the tank.
     */
    public static enum Pockets implements Section
    {
        INVENTORY,
        INVENTORY_END {
            @Override
            public boolean isEnd() {
                return true;
            }
        },
        FURNACE {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 3 + 1;
            }
        },
        BREWING_STAND {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 4 + 1;
            }
        },
        JUKEBOX {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 27 + 1;
            }
        },
        TANK {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 1 + 1;
            }
        };

        @Override
        public int getContentSize() {
            return 9;
        }

        /**
         * Maps a type number to a constant by ordinal, so the order of the constants fixes what
         * each type number selects. A number outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static Pockets of(int v) {
            return values()[v];
        }
    }

    /**
     * Addition kinds: 18 slots by default, 10 for crafting, 5 for smithing, 4 for enchanting, 8
     * for the brewing stand and 6 for the jetpack. Only the brewing stand and the jetpack keep
     * extra data.
     */
    public static enum Additions implements Section
    {
        INVENTORY,
        INVENTORY_END {
            @Override
            public boolean isEnd() {
                return true;
            }
        },
        CRAFTING_TABLE {
            @Override
            public int getContentSize() {
                return 9 + 1;
            }
        },
        SMITHING_TABLE {
            @Override
            public int getContentSize() {
                return 4 + 1;
            }
        },
        ENCHANTING_TABLE {
            @Override
            public int getContentSize() {
                return 3 + 1;
            }
        },
        BREWING_STAND {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 7 + 1;
            }
        },
        JETPACK {
            @Override
            public boolean hasContentData() {
                return true;
            }

            @Override
            public int getContentSize() {
                return 5 + 1;
            }
        };

        @Override
        public int getContentSize() {
            return 18;
        }

        /**
         * Ordinal lookup as in Pockets; valid type numbers are 0..6.
         */
        public static Additions of(int v) {
            return values()[v];
        }
    }

    /**
     * Base of 27 slots, plus 27 with getTopM and 18 each for getTL and getTR. Example: getTopM and
     * getTL true with getTR false give 27 + 27 + 18 = 72; all three true give 90.
     */
    public static int getContainerSizeTop(BackpackState state) {
        return 27 + (state.getTopM() ? 27 : 0) + (state.getTL() ? 18 : 0) + (state.getTR() ? 18 : 0);
    }
}
