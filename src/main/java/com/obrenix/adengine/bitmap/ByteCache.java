package com.obrenix.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Caches the contents of files by path.
 */
class ByteCache {
	/**
	 * Wraps a byte from file.
	 */
	class FileBytes {
		String path;
		byte[] bytes;
		
		FileBytes(String path) {
			this.path = path;
		}
		
		/**
		 * Reads the file on first use and returns the cached bytes afterwards.
		 * @return the loaded or cached byte array, or null if reading failed.
		 */
		public byte[] load() {
			FileInputStream fis = null;
			synchronized(this) {
				if(bytes == null) {
					try {
						File file = new File(path);						
						fis = new FileInputStream(file);
						// The length is read once; a file that gets shorter ends the loop early,
						// and the missing tail stays zero.
						int length = (int)file.length();
						bytes = new byte[length];
						
						int total = 0;
						while(total < length) {
							int read = fis.read(bytes, total, length - total);
							if(read == -1) 
							{
								break;
							}
							total += read;
						}
					} catch(Exception t) {
						// A failed read stays null and is retried on the next load call.
						bytes = null;						
					} finally {
						if(fis != null)
							try {
								fis.close();
							} catch (IOException e) {
								// Does not matter.
							}
					}
				}
				
				return bytes;
			}
		}
	}
	
	/**
	 * The files stored in this cache.
	 */
	HashMap<String, FileBytes> files = new HashMap<String, FileBytes>();
		
	/**
	 * Clears the cache.
	 */
	public void clear() {
		synchronized(this) {
			files.clear();
		}
	}
	
	/**
	 * Returns the bytes of the specified file, or null if it could not be read.
	 */
	public byte[] getBytes(String file) {	
		FileBytes fileBytes = null;
		
		synchronized(this) {
			fileBytes = files.get(file);
			
			if(fileBytes == null) {
				fileBytes = new FileBytes(file);				
				files.put(file, fileBytes);
			}
		}
		
		// Reads the file outside the cache lock, so different files can load at once while one
		// file is read only once.
		return fileBytes.load();
	}
}
