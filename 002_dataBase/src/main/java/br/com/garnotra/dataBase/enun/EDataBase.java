/*
 * Machine names offered by the configuration dialog; each value is what gets stored for "machine"
 * plus the id and compared case-insensitively.
 */
package br.com.garnotra.dataBase.enun;

public enum EDataBase
{
    RAC ("rac"),
    SIPRODCD ("siprodcd"),
    SIPRODCD_AUTOMACAO ("siprodcd2"),
    SIDES ("sides"),
    SIDES_CD ("sides_cd"),
    SIHST ("sihst"),
    SIPRODCD_SCS("siprodcd_scs"),
    WEBGAM("webgam")
    ;
    
    /**
     * Text written to dataBase.properties and used by DataBase as the suffix of connection keys.
     */
    private String value;

    private EDataBase(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
