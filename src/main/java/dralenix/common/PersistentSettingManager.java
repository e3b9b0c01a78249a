package dralenix.common;

import dralenix.objects.KeyValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The device's saved settings: one RMS record store, one record per key holding the key and its
 * value. A failure to read gives the default; a failure to write is logged.
 */
public class PersistentSettingManager {
	private static final String storeName = "settings";

	public String getValue(String key, String defaultValue) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			int id = findRecord(rs, key);
			if (id > 0) {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				dis.readUTF();
				return dis.readUTF();
			}
		} catch (Exception ex) {
			Logger.Log(ex);
		} finally {
			close(rs);
		}
		return defaultValue;
	}

	public void setValue(String key, String value) {
		Vector kvps = new Vector();
		kvps.addElement(new KeyValuePair(key, value));
		setValues(kvps);
	}

	/**
	 * Saves each KeyValuePair, replacing the record of a key that is already saved.
	 */
	public void setValues(Vector kvps) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			for (int i = 0; i < kvps.size(); i++) {
				KeyValuePair kvp = (KeyValuePair) kvps.elementAt(i);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeUTF(kvp.key);
				dos.writeUTF(kvp.value == null ? "" : kvp.value);
				byte[] record = bos.toByteArray();
				int id = findRecord(rs, kvp.key);
				if (id > 0) {
					rs.setRecord(id, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
			}
		} catch (Exception ex) {
			Logger.Log(ex);
		} finally {
			close(rs);
		}
	}

	/**
	 * The record id of the key, or 0 when it is not saved.
	 */
	private int findRecord(RecordStore rs, String key) throws RecordStoreException, IOException {
		RecordEnumeration re = rs.enumerateRecords(null, null, false);
		try {
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
				if (key.equals(dis.readUTF())) {
					return id;
				}
			}
		} finally {
			re.destroy();
		}
		return 0;
	}

	private void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException ex) {
				Logger.Log(ex);
			}
		}
	}
}
