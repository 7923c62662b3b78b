/*
 * Database types; for MYSQL, DataBase always uses machine "webgam" and the MySQL driver key.
 */
package br.com.garnotra.dataBase.enun;

public enum EBancoDeDados {

    MYSQL, ORACLE;
}
