/*
 * Identifies an item by an index together with a source and a target ItemType, for use as a hash
 * key. Two keys are equal only when all three fields match, with the types compared by identity.
 */
package app.appmanager;

import java.util.Objects;

import app.model.ItemType;

public class ItemKey {
    public Integer index;
    public ItemType source;
    public ItemType target;
    public ItemKey(Integer index, ItemType source, ItemType target){
        this.index = index;
        this.source = source;
        this.target = target;
    }
    public ItemKey(Integer index, ItemType type){
        this.index = index;
        source = type;
        target = type;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (ItemKey.class != object.getClass())) {
            return false;
        }
        ItemKey other = (ItemKey) object;
        return (Objects.equals(index, other.index) && (source == other.source) && (target == other.target));
    }


    @Override
    public int hashCode() {
        // Hashing uses only index and source, which stays consistent with equals. Keys that differ
        // only in target share a hash value and are told apart by equals.
        return Objects.hash(new Object[]{index, source});
    }
}
