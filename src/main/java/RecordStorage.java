import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Records 1 to 5 of the save, kept in one MIDP record store. The store never reuses the id of a
 * deleted record, so each stored record starts with its own id byte and is found by that id:
 * saveRecord works for an id that is missing or was deleted.
 */
public final class RecordStorage {
	private String name;

	public RecordStorage(String name) {
		this.name = name;
	}

	public int getRecordCount() {
		try {
			RecordStore store = RecordStore.openRecordStore(this.name, true);
			int count = store.getNumRecords();
			store.closeRecordStore();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// the store's own id of record id, or -1
	private static int find(RecordStore store, int id) throws Exception {
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int storeId = records.nextRecordId();
				byte[] data = store.getRecord(storeId);
				if (data != null && data.length > 0 && data[0] == id) {
					return storeId;
				}
			}
			return -1;
		} finally {
			records.destroy();
		}
	}

	public boolean saveRecord(int id, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(this.name, true);
			int length = data == null ? 0 : data.length;
			byte[] stored = new byte[length + 1];
			stored[0] = (byte) id;
			if (data != null) {
				System.arraycopy(data, 0, stored, 1, length);
			}
			int storeId = find(store, id);
			if (storeId < 0) {
				store.addRecord(stored, 0, stored.length);
			} else {
				store.setRecord(storeId, stored, 0, stored.length);
			}
			store.closeRecordStore();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// null when the record is absent or was saved empty
	public byte[] loadRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore(this.name, true);
			int storeId = find(store, id);
			byte[] data = null;
			if (storeId >= 0) {
				byte[] stored = store.getRecord(storeId);
				if (stored.length > 1) {
					data = new byte[stored.length - 1];
					System.arraycopy(stored, 1, data, 0, data.length);
				}
			}
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void deleteRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore(this.name, true);
			int storeId = find(store, id);
			if (storeId >= 0) {
				store.deleteRecord(storeId);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
