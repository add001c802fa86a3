/*
 * Stores a JsonCacheFile in the app's private internal storage by Java serialization, under a file
 * named by the caller's key, and reads it back. Both methods catch every failure and log it at
 * verbose level instead of throwing, so a failed read returns null and callers must treat null as
 * a cache miss.
 */
package com.teldatix.sopragroupmobile.utils.cache;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class CacheUtils {

	public static void saveJsonFile(Context context, JsonCacheFile data, String urlHashCode) {
		
		FileOutputStream fos = null;
		ObjectOutputStream objectOutputStream = null;					
		try {
			// MODE_PRIVATE replaces any existing file with this name, so saving under an existing
			// key overwrites the earlier entry.
			fos = context.openFileOutput(urlHashCode, Context.MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fos);
			objectOutputStream.writeObject(data);
			objectOutputStream.flush();
		}catch(Exception e) {
			Log.v(context.getClass().getName(),Log.getStackTraceString(e));
		}finally {
			try {
				if(objectOutputStream!=null) {
					objectOutputStream.close();
				}
				// The file stream is also closed on its own, because the ObjectOutputStream
				// constructor can fail after the file is opened, leaving objectOutputStream null.
				if(fos!=null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.v(context.getClass().getName(),Log.getStackTraceString(e));
			}
		}
	}

	public static JsonCacheFile readJsonFile(Context context, String urlHashCode) {
		
		FileInputStream fis = null;
		ObjectInputStream objectInputStream = null;
		JsonCacheFile jsonCacheFile = null;
		
		try{		
			fis = context.openFileInput(urlHashCode);
			objectInputStream = new ObjectInputStream(fis);							
			// A missing file, a class mismatch or a failed cast lands in the catch below, and
			// jsonCacheFile stays null.
			jsonCacheFile = (JsonCacheFile)objectInputStream.readObject();										
		}catch(Exception e) {
			Log.v(context.getClass().getName(),Log.getStackTraceString(e));
		}finally {
			try {
				if(objectInputStream!=null) {
					objectInputStream.close();
				}
				if(fis!=null) {
					fis.close();
				}
			} catch (IOException e) {
				Log.v(context.getClass().getName(),Log.getStackTraceString(e));
			}
		}
		
		return jsonCacheFile;
	}
}
