/*
 * Persists a key-value table to a file: getInstance creates the file if needed and loads it, and
 * every setProperty or put rewrites the whole file. write and read store serializable values under
 * a key as Base64 text of Java serialization. read accepts only the classes in WORK_CLASSES.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import app.model.AvatarItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class PropertiesStore extends Properties{

	private static final long serialVersionUID = 1L;
	public String propertyPath = "";
	// The classes a saved work is made of: read refuses any other.
	private static final List<String> WORK_CLASSES = Arrays.asList(AvatarItem.class.getName(),
			"java.util.ArrayList", "java.util.Arrays$ArrayList", "java.lang.Integer", "java.lang.Number",
			"[F", "[Ljava.lang.Integer;");


	@SuppressLint("SdCardPath")
	public static PropertiesStore getInstance() {
		// This overload uses a fixed /sdcard path rather than the app's files directory.
		return getInstance("/sdcard/com_examplestudio_t2rcmecy");
	}


	@SuppressLint("SdCardPath")
	public static PropertiesStore getInstance(Context context) {
		String path = ImageLoader.getFilesDirPath(context);
		return getInstance(path+"/com_examplestudio_t2rcmecy");
	}

	public static PropertiesStore getInstance(String propertiesPath) {
		File f = new File(propertiesPath);
		// A missing file is created empty before loading; failures in creating or loading are only
		// printed, which leaves an empty table.
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		PropertiesStore p = new PropertiesStore(propertiesPath);
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			p.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}


	public PropertiesStore(String path) {
		super();
		this.propertyPath = path;
	}


	@Override
	public Object setProperty(String key, String value) {
		super.setProperty(key, value);
		try {
			FileOutputStream out = new FileOutputStream(propertyPath);
			// The second argument of store is the comment header line, not an encoding;
			// Properties.store writes ISO 8859-1 and escapes other characters.
			store(out, "utf-8");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Unlike Hashtable.put, this overload takes Strings, persists at once like setProperty, and
	 * returns the new value rather than the previous one.
	 */
	public Object put(String key, String value) {
		super.put(key, value);
		try {
			FileOutputStream out = new FileOutputStream(propertyPath);
			store(out, "utf-8");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void write(String key,Object value) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(value);
		// Base64.DEFAULT inserts line breaks; Properties escapes them on store and restores them
		// on load, and read decodes with the same flag.
		String saveValue = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
		setProperty(key,saveValue);
		if (value instanceof ArrayList) {
			ArrayList<AvatarItem> list = (ArrayList<AvatarItem>) value;
			for (int i = 0; i < list.size(); i++) {
				int Sencechoice = ((AvatarItem) list.get(i)).sencePos;
				String Pathchoice = ((AvatarItem) list.get(i)).Filename;
			}
		}
	}

	public Object read(String key) throws IOException, ClassNotFoundException, NullPointerException {
		// The key must hold text written by write; an absent key leaves content null, which fails
		// in decoding.
		String content = (String) get(key);
		byte[] base64Bytes = Base64.decode(content, Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Any class outside WORK_CLASSES stops deserialization with InvalidClassException
				// before it is resolved, so a stored ArrayList of AvatarItem reads back while a
				// HashMap, for example, fails.
				if (!WORK_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "not part of a saved work");
				}
				return super.resolveClass(desc);
			}
		};

		// 读取对象
		Object data= objectInputStream.readObject();

		if (data instanceof ArrayList) {
			ArrayList list = (ArrayList) data;
			for (int i = 0; i < list.size(); i++) {
			}

		}

		return data;
	}

}
