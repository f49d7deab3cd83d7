/**
 * Keeps a growable array of Badge copies with a live count, merging an unselected badge into a
 * stored entry that has the same iconIndex instead of adding a new one. add and insertAt both ask
 * shouldAdd first, grow the array to five slots past count when it is full, and store a fresh
 * Badge filled by copyItem, so the caller's own object is not stored. consume takes units off an
 * entry and closes the gap when it runs out. removeItem and findById search by id within count.
 */
public final class ItemList {
  private Badge[] items = new Badge[0];
  
  private int count;
  
  /**
   * Returns false in two cases. The first is an unselected item whose iconIndex matches a stored
   * entry: that entry's count absorbs item.count, so 2 plus 3 gives 5. The second is item being
   * the very object already stored. Selected items are never merged.
   */
  private boolean shouldAdd(Badge item) {
    if (!item.selected) {
      for (int k = 0; k < this.count; k++) {
        if (this.items[k] != null && (this.items[k]).iconIndex == item.iconIndex) {
          (this.items[k]).count += item.count;
          return false;
        } 
      } 
    }

    for (int j = 0; j < this.count; j++) {
      if (this.items[j] != null && this.items[j] == item)
        return false; 
    } 
    return true;
  }
  
  public final void insertAt(Badge item, int index) {
    if (!shouldAdd(item))
      return; 
    if (index > this.count)
      this.count = index + 1; 
    // The new array holds count + 5 slots and keeps every old slot at its position.
    if (this.count >= this.items.length) {
      Badge[] oldItems = this.items;
      this.items = new Badge[this.count + 5];
      System.arraycopy(oldItems, 0, this.items, 0, oldItems.length);
    } 
    if (this.items[index] != null) {
      // Finds the highest filled slot by scanning the whole array, not just count, so the shift
      // below moves every entry at or after index.
      int lastIndex = 0;
      for (int n = 0; n < this.items.length; n++) {
        if (this.items[n] != null)
          lastIndex = Math.max(lastIndex, n); 
      } 
      // shift everything from index onwards one slot to the right
      for (int k = lastIndex + 1; k >= index + 1; k--)
        this.items[k] = this.items[k - 1]; 
      this.items[index] = new Badge(0);
      copyItem(this.items[index], item);
    } else {
      this.items[index] = new Badge(0);
      copyItem(this.items[index], item);
    } 
    this.count++;
  }
  
  public final void add(Badge item) {
    if (!shouldAdd(item))
      return; 
    if (this.count >= this.items.length) {
      Badge[] oldItems = this.items;
      this.items = new Badge[this.count + 5];
      System.arraycopy(oldItems, 0, this.items, 0, oldItems.length);
    } 
    this.items[this.count] = new Badge(0);
    copyItem(this.items[this.count], item);
    this.count++;
  }
  
  private static void copyItem(Badge dst, Badge src) {
    dst.id = src.id;
    dst.iconIndex = src.iconIndex;
    dst.title = src.title;
    dst.description = src.description;
    dst.count = src.count;
    dst.selected = src.selected;
    dst.price = src.price;
    dst.usable = src.usable;
    dst.sellable = src.sellable;
    dst.locked = src.locked;
    dst.visible = src.visible;
  }
  
  /**
   * Uses one unit from the first entry with the same id. level is not read, and nothing happens
   * when no id matches. Empty slots left by insertAt are passed over.
   */
  public final void removeItem(Badge badge, int level) {
    for (int j = 0; j < this.count; j++) {
      if (this.items[j] != null && this.items[j].id == badge.id) { 
        consume(j, 1);
        return;
      } 
    } 
  }
  
  /**
   * Returns 0 when units remain. It returns 1 when the entry held amount or fewer, so a count of 3
   * consumed by 3 is removed, later entries shift left and the last used slot is nulled.
   */
  public final int consume(int index, int amount) {
    if (index >= this.count)
      throw new ArrayIndexOutOfBoundsException(); 
    if (this.items[index].count > amount) {
      (this.items[index]).count -= amount;
      return 0;
    } 
    this.items[index] = null;
    for (int k = index; k < this.count - 1; k++)
      this.items[k] = this.items[k + 1]; 
    this.items[this.count - 1] = null;
    this.count--;
    return 1;
  }

  public final void clear() {
    this.items = null;
    this.items = new Badge[0];
    this.count = 0;
  }

  public final Badge get(int index) {
    return this.items[index];
  }

  /**
   * Returns the stored copy, so edits to it change the list. Returns null when no entry has this
   * id. Empty slots left by insertAt are passed over.
   */
  public final Badge findById(int id) {
    for (int j = 0; j < this.count; j++) {
      if (this.items[j] != null && this.items[j].id == id)
        return this.items[j]; 
    } 
    return null;
  }
  
  public final int size() {
    return this.count;
  }
  
  public final int capacity() {
    return this.items.length;
  }
}
