/*
 * Needs conf/ files in the working directory and a reachable database.
 */
package br.com.garnotra.dataBase.test;

import br.com.garnotra.dataBase.dao.DataBase;

import org.junit.Assert;

public class Test {

    @org.junit.Test
    public void test() {
        
        // An empty id makes DataBase look up the key "machine" in dataBase.properties.
        DataBase db = new DataBase("");
        db.getConnection();
        Assert.assertEquals(true, db.isConnected());
        
        // After disconnect the flag must be false whether or not a connection was open.
        db.disconnect();
        Assert.assertEquals(false, db.isConnected());

    }
    
}
