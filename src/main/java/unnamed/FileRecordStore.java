/*
 * Keeps a named store of byte-array records in memory and mirrors it in one file,
 * rootDir/<name>.dat, where init must first set rootDir from the MIDlet's files directory. open
 * loads that file, or starts empty when creation is allowed. addRecord, setRecord and getRecord
 * then work on the in-memory array, with ids starting at 1. flush rewrites the whole file, but
 * only if something changed since the last flush. The file holds an int count, then each record as
 * an int length followed by its bytes, with length 0 standing for a null record.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class FileRecordStore
{
	private static String rootDir = null;
	private String recordName = null;
	private String filePath = null;
	/**
	 * Number of records in use; slots of records from this index on are spare capacity.
	 */
	int numRecords = 0;
	byte[][] records = new byte[10][];
	/**
	 * Set by every add or set and cleared by flush, which writes the file only while it is true.
	 */
	boolean dirty = false;

	/**
	 * When the flag is true a missing file gives an empty store that is not written until flush;
	 * when false a missing file throws RecordStoreNotFoundException.
	 */
	private FileRecordStore(String s, boolean  flag) throws RecordStoreException
	{
		if (s == null || s.length() <= 0)
			throw new RecordStoreException();
		
		ensureRootDir();
		
		recordName = s;
		filePath = filePathFor(recordName);
		
		final File f = new File(filePath);
		
		// If the file already exists, load its records.
		if (f.exists()) {
			DataInputStream dataInputStream = null;
			try {
				dataInputStream = new DataInputStream(
						new FileInputStream(f));
				
				final int numRecords = dataInputStream.readInt();
				// Capacity equals the stored count, so the first addRecord after loading grows the
				// array.
				records = new byte[numRecords][];
				
				this.numRecords = numRecords;
				
				for (int i = 0; i < records.length; i++) {
					final int recordsLength = dataInputStream.readInt();
					// A length of 0 leaves the slot null, matching how save writes null records.
					if (recordsLength > 0) {
						records[i] = new byte[recordsLength];
						dataInputStream.read(records[i]);
					}
				}
			} catch (FileNotFoundException e) {
				if (!flag)
					throw new RecordStoreNotFoundException();
				
			} catch (IOException e) {
				e.printStackTrace();				
				throw new RecordStoreException();
	
			} finally {
				if (dataInputStream != null)
					try {
						dataInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		else {
			if (!flag)
				throw new RecordStoreNotFoundException();
		}
	}

	public static FileRecordStore open(String s, boolean  flag) throws RecordStoreException
	{
		return new FileRecordStore(s, flag);
	}
	
	public static void delete(String s) throws RecordStoreException {
		final String filePath = filePathFor(s);
		
		final File f = new File(filePath);
		
		// If the file exists, it should be deleted.
		if (f.exists())
			f.delete();
	}

	public static void init(MIDlet midlet) {
		rootDir = midlet.getFilesDir().getPath() + "/rmsdir";
	}
	
	/**
	 * Example: the name "scores" gives rootDir + "/scores.dat".
	 */
	private static String filePathFor(String recordName) {
		return rootDir + "/" + recordName + ".dat";
	}
	
	/**
	 * When the range covers the whole array, the caller's own array is returned and then shared
	 * with the store. For example, offset 0 and length 5 on a 5-byte array shares it, while offset
	 * 1 and length 3 copies three bytes into a new array. Null in gives null out.
	 */
	private static byte[] copyBytes(byte[] source, final int offset, final int length){
		byte[] newVal;
		if (source == null) {
            newVal = null;
        }
		else {
            if (offset == 0 && length == source.length) {
                newVal = source;
            } else {
                newVal = new byte[length];
                System.arraycopy(source, offset, newVal, 0, length);
            }
        }
		
		return newVal;
	}
	
	/**
	 * Returns the raw file names in the root directory, so each carries the .dat suffix rather
	 * than being a bare store name.
	 */
	public static String[] listRecords() {
		ensureRootDir();
		
		String[] names;
		final File f = new File(rootDir);
		
		// If the directory doesn't exist, there are no names
		if (f.exists())
			names = f.list();
		else
			names = new String[0];
		
		return names;
	}
	
	/**
	 * Opens with append off, so the file is replaced. Only the first numRecords slots are written;
	 * spare capacity is not.
	 */
	private void save() throws RecordStoreException {
		DataOutputStream dataOutputStream = null;
		try {
			dataOutputStream = new DataOutputStream(
					new FileOutputStream(filePath, false));
		
			// Save the number of records to the stream.
			int recordsSize;
			recordsSize = numRecords;
			
			dataOutputStream.writeInt(recordsSize);
			
			for (int i = 0; i < recordsSize; i++) {
				// Write the length of each record to the stream.
				int subRecordSize;
				if (records[i] == null)
					subRecordSize = 0;
				else
					subRecordSize = records[i].length;
				
				dataOutputStream.writeInt(subRecordSize);
				if (subRecordSize > 0)
					dataOutputStream.write(records[i]);
			}
			
			// Flush the stream to disk.
			dataOutputStream.flush();
				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RecordStoreNotFoundException();
			
		} catch (IOException e) {
			e.printStackTrace();
			
			throw new RecordStoreException();
		} finally {
			if (dataOutputStream != null)
				try {
					dataOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * mkdir creates only the last directory, so the files directory above it must already exist.
	 */
	private static void ensureRootDir() {
		final File f = new File(rootDir);
		if (!f.exists())
			f.mkdir();
	}

	/**
	 * Returns the new record's id, which is its 1-based position: the first record in an empty
	 * store gets id 1. When the array is full it grows by 100 slots, for example from 10 to 110.
	 */
	public int addRecord(byte[] data, int offset, int length)
	{
		byte[] newVal = copyBytes(data, offset, length);
		if (numRecords >= records.length) {
			byte[][] tmp;
			int newRecords;
			newRecords = 100;

			tmp = new byte[records.length + newRecords][];
			for (int k = 0; k < numRecords; k++)
				tmp[k] = records[k];
			records = tmp;
		}

		records[numRecords++] = newVal;
		dirty = true;
		return numRecords;
	}

	public void flush() throws RecordStoreException
	{
		// Cleared before writing, and save is skipped entirely when nothing changed since the last
		// flush.
		if (dirty) {
			dirty = false;
			save();
		}
	}

	/**
	 * Replaces record recordId, counted from 1, with the given range; ids above numRecords throw
	 * RecordStoreNotOpenException.
	 */
	public void setRecord(int recordId, byte data[], int offset, int length) throws RecordStoreNotOpenException
	{
		if (numRecords < recordId) {
			throw new RecordStoreNotOpenException();
		} else {
			byte copy[];
			copy = copyBytes(data, offset, length);
			records[recordId - 1] = copy;
			dirty = true;
		}
	}

	/**
	 * The upper bound is checked before the lower one. The stored array itself is returned, not a
	 * copy, and a record saved with length 0 comes back null.
	 */
	public byte[] getRecord(int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException
	{
		if (numRecords < recordId)
			throw new RecordStoreNotOpenException();
		if (recordId <= 0)
			throw new InvalidRecordIDException();
		else
			return records[recordId - 1];
	}

	/**
	 * The id the next addRecord will return, since ids are positions counted from 1.
	 */
	public int getNextRecordId()
	{
		return numRecords + 1;
	}

	public int getNumRecords()
	{
		return numRecords;
	}
}
