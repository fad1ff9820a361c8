/*
 * Keeps one table of stock codes and names for the whole process, parsed from a BIG5-encoded CSV
 * that is either bundled as an asset or downloaded into the app's files directory. All tables are
 * static, so every instance shares them. getInstance only records the context that the asset and
 * file reads use, so it must be called before any loading. A load fills a code-to-name map, a
 * name-to-code map and a list of display strings in one pass, and each lookup starts a load when
 * its map is empty.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StockDataLoader {
	
    private static StockDataLoader instance;
    /**
     * Replaced on every getInstance call, so the most recent caller's context is the one used for
     * assets and the files directory.
     */
    private static Context appContext;
    private static final String TAG = StockDataLoader.class.getSimpleName();
    public static final boolean LOGGABLE = Log.isLoggable(TAG, android.util.Log.DEBUG);
    
    private static ConcurrentHashMap<String, String> nameByCode = new ConcurrentHashMap<String, String>();
    private static ConcurrentHashMap<String, String> codeByName = new ConcurrentHashMap<String, String>();
    /**
     * Each entry is the code, a space, then the name; every load clears and refills it while
     * holding the list's own monitor.
     */
    private static List<String> stockList = Collections.synchronizedList(new ArrayList<String>());
    private static Object lock = new Object();
	/**
	 * Size of the bundled asset as reported by available() on its newly opened stream, compared
	 * against the downloaded file to choose a source.
	 */
	private static long assetLength = 0;
	
    public static StockDataLoader getInstance(Context context) {
    	appContext = context;
		synchronized(lock) {
			if(instance == null) {
				instance = new StockDataLoader();
			} else {
				return instance;
			}
		}
        return instance;
    }
    
    /**
     * Loads only when the list is empty, under lock so that callers arriving together do not load
     * twice; the shared list itself is returned, not a copy.
     */
    public List<String> getStockList() {
		synchronized(lock) {
			if(stockList.size() == 0) {
				loadStockList();
				return stockList;				
			} else {
				return stockList;
			}
		}
	}
	
	/**
	 * Overwrites stock.csv in the files directory with the download in 4096-byte chunks, then
	 * reparses; on any IOException it logs and returns without reloading, so the current tables
	 * stay as they are.
	 */
	public void updateStockData() {
		
		try {
			if(LOGGABLE)
				Log.d(TAG, "updateStockData");
			URL url = new URL("https://data.example/stock/master/stock.csv");
			InputStream in = new URL("https://data.example/stock/master/stock.csv").openStream();

			if (in != null) {
				try {
					File file = new File(appContext.getFilesDir(), "stock.csv");
					file.delete();
					OutputStream out = new FileOutputStream(file, false);
					try {
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						out.flush();
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}
	
		loadStockList();

	}
	
	// Reads the bundled stock list, or the downloaded copy when it is larger than the bundled one.
	public void loadStockList() {
		if(LOGGABLE)
			Log.d(TAG, "initAllStock");

		AssetManager mAssetManager = appContext.getAssets();
		InputStream stream = null; 
		BufferedReader bufReader = null; 
		FileInputStream fis = null;
		BufferedReader br = null;
		
		try {
			stream = mAssetManager.open("stock.csv");
			assetLength = stream.available(); 
			bufReader = new BufferedReader(new InputStreamReader(stream, "BIG5"));
			File file = new File(appContext.getFilesDir(), "stock.csv");
			boolean useLocal = false;
			
			if(file.exists()) {
				fis = new FileInputStream(file);
				// The downloaded copy is used only when it is strictly larger: with a 1000-byte
				// asset, a 1200-byte file is parsed, but a file of exactly 1000 bytes falls back
				// to the asset.
				if(assetLength < fis.available()) {
					useLocal = true;
				}
			}
		
			synchronized (stockList) {
				if(stockList != null && stockList.size() > 0)
					stockList.clear();
				
				if(!useLocal || fis == null) {
					com.opencsv.CSVReader reader = new com.opencsv.CSVReader(bufReader);
					String[] nextLine;
					while ((nextLine = reader.readNextSilently()) != null) {
						if(nextLine[0].contains("I"))
							nextLine[0] = nextLine[0].replace("I", "00");
						
						nameByCode.put(nextLine[0], nextLine[1].trim());
						codeByName.put(nextLine[1].trim(), nextLine[0]);
						stockList.add(nextLine[0] + " " + nextLine[1].trim());
					}
					stream.close(); 
					bufReader.close();
					reader.close();
				} else {
					br = new BufferedReader(new InputStreamReader(fis, "BIG5"));
					com.opencsv.CSVReader reader = new com.opencsv.CSVReader(br);
					String[] nextLine;
					while ((nextLine = reader.readNextSilently()) != null) {
						if(nextLine[0].contains("I"))
							nextLine[0] = nextLine[0].replace("I", "00");
						
						nameByCode.put(nextLine[0], nextLine[1].trim());
						codeByName.put(nextLine[1].trim(), nextLine[0]);
						stockList.add(nextLine[0] + " " + nextLine[1].trim());
					}
					br.close();
					reader.close();
				} 
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Closing the reader also closes the asset stream beneath it, so the stream is
				// closed directly only when the reader was never built.
				if(bufReader != null)
					bufReader.close();
				else if(stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getNameByCode(String code) {
		
		// An empty map starts a full load before the lookup below; when the code is still not
		// found, the code itself comes back unchanged.
		if(nameByCode == null || nameByCode.size() == 0) {
			if(nameByCode != null && nameByCode.size() != 0)
				return code;
			loadStockList();
		} else {
			String name = nameByCode.get(code);
			if(name != null) {
				return name;
			} else {
				return code;
			}
		}
		
		String name = nameByCode.get(code);
		
		if(name != null) {
			return name;
		} else {
			return code;
		}

	}
	
	/**
	 * Works like getNameByCode over the name-to-code map: it loads when the map is empty and
	 * returns the given name unchanged when no code matches.
	 */
	public String getCodeByName(String name) {
		
		if(codeByName == null || codeByName.size() == 0) {
			if(codeByName != null && codeByName.size() != 0)
				return name;
			loadStockList();
		} else {
			String code = codeByName.get(name);
			if(code != null) {
				return code;
			} else {
				return name;
			}
		}
		
		String code = codeByName.get(name);
		
		if(code != null) {
			return code;
		} else {
			return name;
		}

	}
	

    
}
