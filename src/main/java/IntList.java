/**
 * A growable int array: add appends and grows storage by 30 slots when full, size counts the
 * stored values, get reads by index, and clear resets to an empty 30-slot array.
 */
public final class IntList {
	private int[] values;
	public int size;

	public IntList() {
		values = new int[30];
		size = 0;
	}

	public final void add( int n ) {
		if( size > values.length-1 ) {
			int[] buffer = new int[values.length];
			System.arraycopy( values, 0, buffer, 0, buffer.length );
			values = null;
			values = new int[buffer.length + 30];
			System.arraycopy( buffer, 0, values, 0, buffer.length );
		}  

		values[size] = n;
		size++;
	}

	public final int get( int n ) {
		return values[ n ];
	}

	public final void clear() {
		size = 0;
		values = null;
		values = new int[30];
	}
}
