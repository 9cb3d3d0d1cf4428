/*
 * Keeps one string per key in a record store named by that key, always as record 1. Both save and
 * load open the store, creating it when it is missing, and close it before they return.
 */
package com.dortavex.NinjaAttack;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps a String in the record store named by its key.
 */
public final class Storage {

	public static void save(String key, String value) {
		try {
			// Creating the store when it is missing lets the first save go through addRecord,
			// which gives it record id 1.
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				// Overwriting record 1 keeps a single record, so saving "3" and then "4" loads
				// "4".
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	// Answers "" for a key never saved
	public static String load(String key) {
		String value = "";
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() > 0) {
				// This uses the platform's default encoding, the same one save writes with, so the
				// text comes back unchanged.
				value = new String(store.getRecord(1));
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return value;
	}
}
