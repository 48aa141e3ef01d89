package org.valsatec.minecraft.backpack.container;

/**
 * Section data slots backed by a section's data object; subclasses map the indices to its fields.
 */
public abstract class SectionDataDefault<D> implements SectionData {
    private final String id;
    /**
     * Held by reference, so what a subclass writes through the slots lands in the section's own
     * data object.
     */
    protected final D data;

    protected SectionDataDefault(String id, D data) {
        this.id = id;
        this.data = data;
    }

    public D getData() {
        return data;
    }

    @Override
    public String getId() {
        return id;
    }
}
