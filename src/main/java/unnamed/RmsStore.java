/*
 * Stores and reads byte records in file record stores and loads packed resources bundled with the
 * application. Indexed saves go to one fixed store, padded to at least eight records before any
 * write so writes can target any of them, while named saves keep one record per store.
 * loadResourceData strips a block after a resource's 3-byte header so ImageManager can parse its
 * image tables from offset 3.
 */
package unnamed;

public class RmsStore {

	public static final RmsStore instance = new RmsStore();

	/**
	 * Deletes the four stores named A to D one by one, printing and skipping any that fail, then
	 * resets ImageManager's sprite cache index maps.
	 */
	public void clearAll() {
		String[] names = new String[] { "A", "B", "C", "D" };
		for (int i = 0; i < names.length; i++) {
			try {
				FileRecordStore.delete(names[i]);
				System.out.println("--------清除" + names[i]);
			} catch (RecordStoreException recordStoreException) {
				recordStoreException.printStackTrace();
			}
		}
		ImageManager.instance.pause();
	}

	/**
	 * 保存记录
	 */
	public void writeRecord(int index, byte[] data) throws RecordStoreException {
		FileRecordStore rs = FileRecordStore.open("midamia", true);
		if (rs != null) {
			int count = rs.getNumRecords();
			// Example: a store holding 3 records gets 5 empty ones, so index 8 exists before
			// setRecord runs.
			if (count < 8) {
				byte[] tmp = new byte[0];
				while (count < 8) {
					rs.addRecord(tmp, 0, 0);
					count++;
				}
			}
			rs.setRecord(index, data, 0, data.length);
			rs.flush();
		}
	}

	/**
	 * 字符串版本的数据存储
	 * 
	 * @param recordName
	 * @param data
	 */
	public void saveRecord(String recordName, byte[] data) {
		try {
			FileRecordStore rs = FileRecordStore.open(recordName, true);
			if (rs != null) {
				// The first save adds the only record; later saves overwrite record 1, the one
				// added first. Errors are printed and swallowed.
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
				rs.flush();
			}
		} catch (RecordStoreException recordStoreException) {
			recordStoreException.printStackTrace();
		}
	}

	/**
	 * 批量保存记录
	 */
	public void writeRecords(int[] indices, byte[][] data) throws RecordStoreException {
		FileRecordStore rs = FileRecordStore.open("midamia", true);
		if (rs != null) {
			int count = rs.getNumRecords();
			if (count < 8) {
				byte[] tmp = new byte[0];
				while (count < 8) {
					rs.addRecord(tmp, 0, 0);
					count++;
				}
			}
			int index = 0;
			// indices and data are parallel: data[i] goes to record indices[i], and the store is
			// flushed once after all writes.
			for (index = 0; index < indices.length; ++index) {
				rs.setRecord(indices[index], data[index], 0, data[index].length);
			}
			rs.flush();
		}
	}

	public byte[] loadResourceData(byte resid) {
		byte[] buff = null;
		int count = -1;
		int offset = 0;
		try {
			if (count < 1) {
				buff = StreamUtil.readResource(this, "/".concat(String.valueOf(resid)));
			} else {
				buff = new byte[count];
				StreamUtil.readResourceInto(this, "/".concat(String.valueOf(resid)), buff);
			}
			// The short at offset 1 counts 2-byte items stored from offset 3; that block is
			// removed by shifting the rest of the buffer left, so a count of 5 moves bytes from 13
			// onward to 3. The buffer keeps its length, leaving the last count*2 bytes over.
			short totalLength = AvatarLibrary.readShort(buff, 1);
			offset = 3;
			int resetOffset = (totalLength << 1) + offset;
			int offsetLength = buff.length - resetOffset;
			System.arraycopy(buff, resetOffset, buff, offset, offsetLength);
		} catch (Throwable ex) {
			// Any failure returns null; the logged offset is 0 if it failed before the header was
			// read, else 3.
			ex.printStackTrace();
			StreamUtil.logException(ex, "getResourceData".concat(String.valueOf(resid)) + "|" + offset);
			buff = null;
		}
		return buff;
	}

	/**
	 * 读取指定记录
	 */
	public byte[] readRecord(int index) {
		byte[] ds = null;
		try {
			FileRecordStore rs = FileRecordStore.open("midamia", false);
			// An index above the record count gives null; failures are printed and also give null.
			if (rs.getNumRecords() >= index) {
				ds = rs.getRecord(index);
			}
			rs.flush();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return ds;
	}

	/**
	 * 读取指定rms文件，使用RecordStoreNotFoundException处理读取的异常，以及记录的判读
	 * 
	 * @param recordName
	 * @return
	 */
	public byte[] readRecordByName(String recordName) {
		byte[] ds = null;
		FileRecordStore rs = null;
		try {
			rs = FileRecordStore.open(recordName, false);
			if (rs == null) {
				return null;
			}
			if (rs.getNumRecords() > 0) {
				ds = rs.getRecord(1);
			}
			rs.flush();
		} catch (RecordStoreNotFoundException noSuch) {
			// 记录不存在时直接返回已读取的数据
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return ds;
	}

	/**
	 * 读取指定序列号的记录
	 */
	public byte[][] readRecords(int[] indices) {
		int index = 0;
		byte[][] data = new byte[indices.length][];
		try {
			FileRecordStore rs = FileRecordStore.open("midamia", false);
			if (rs != null) {
				int count = rs.getNumRecords();
				for (index = 0; index < indices.length; ++index) {
					// Entries whose index exceeds the record count stay null.
					if (count >= indices[index]) {
						data[index] = rs.getRecord(indices[index]);
					}
				}
				rs.flush();
			}

		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * 清空所有存储记录
	 */
	public void clearRecords() {
		// Deletes every record store listed, logging failures and continuing, then saves settings
		// again through AccountScreen.
		ImageManager.instance.onStop();
		String[] files = FileRecordStore.listRecords();
		if (files != null) {
			int i;
			for (i = 0; i < files.length; ++i) {
				try {
					// listRecords gives file names, which end in ".dat"; delete takes the store name.
					FileRecordStore.delete(files[i].substring(0, files[i].length() - 4));
				} catch (RecordStoreException ex) {
					StreamUtil.logMessage("【清空RMS】 " + files[i] + "清除失败！");
					ex.printStackTrace();
				}
			}
		}
		AccountScreen.saveSettings(true);
	}

}
