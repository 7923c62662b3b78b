/*
 * Lists the selectable database machines, each carrying the lowercase key written to the
 * configuration file.
 */
package br.com.garnotra.dataBase.enun;

public enum EDataBase {
	RAC("rac"),
	SIPRODCD("siprodcd"),
	SIDES("sides"),
	SIHST("sihst");
	
	
	private EDataBase(String value) {
		this.value = value;
	}
	private String value;
	
	public String getValue() {
		return value;
	}
}
