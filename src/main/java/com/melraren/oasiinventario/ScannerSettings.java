/*
 * Static scanner state: a raw list of StringPair entries, the scanner type and an inventory id;
 * findValueByCode returns the second value of the first entry whose first value matches the code,
 * ignoring case.
 */
package com.melraren.oasiinventario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.inventory.StringPair;

public abstract class ScannerSettings {

	public static List codeTable = new ArrayList();
	public static ScannerType scannerType;
	public static String inventoryId = "";

	public static String findValueByCode(String code)
	{
		for(Iterator it = codeTable.iterator(); it.hasNext();)
		{
			StringPair current = (StringPair)it.next();
			if(current.first.equalsIgnoreCase(code))
				return current.second;
		}

		// Returned when nothing matches, including when the table is empty.
		return "0";
	}

	public static enum ScannerType
	{
		Opticon, Camera
	}
}
