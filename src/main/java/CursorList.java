/**
 * Holds weapon items in insertion order with a cursor for stepping through them. addItem ignores
 * an item already held by reference and grows the array by five slots when full, and removeAt
 * shifts later items left. next and previous clamp the cursor to the range 0 to count-1, and clear
 * resets both count and cursor.
 */
public final class CursorList {
	private WeaponItem[] items;

	private int count;
	private int cursor;

	public CursorList() {
		items = new WeaponItem[0];
	}

	public final void addItem(WeaponItem item) {
		for (int i=0; i<count; i++) {
			if (items[i] == item)
				return;
		}

		if (count >= items.length) {
			WeaponItem[] oldItems = items;
			items = new WeaponItem[count+5];
			System.arraycopy(oldItems, 0, items, 0, oldItems.length);
		}

		items[count] = item;
		count++;
	}

	public final void removeAt(int index) {
		if (index >= count)
			throw new ArrayIndexOutOfBoundsException();

		items[index] = null;

		for (int i=index; i<count-1; i++)
			items[i] = items[i+1];

		items[count-1] = null;

		count--;
	}

	public final void clear() {
		items = null;
		items = new WeaponItem[0];
		count = 0;
		cursor = 0;
	}

	public final int getCount() {
		return count;
	}

	public final void next() {
		cursor++;
		if (cursor > count-1)
			cursor = count-1;
	}

	public final void previous() {
		cursor--;
		if (cursor < 0)
			cursor = 0;
	}

	public final WeaponItem getCurrent() {
		return items[cursor];
	}

	public final WeaponItem getItem(int index) {
		return items[index];
	}

	public final int getIndex() {
		return cursor;
	}


}
