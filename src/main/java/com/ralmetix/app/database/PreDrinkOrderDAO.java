/*
 * Holds only the database file name as a public constant.
 */
package com.ralmetix.app.database;

public class PreDrinkOrderDAO {
    public static final String DATABASE_NAME = "PreDrinkOrder.db";
}
