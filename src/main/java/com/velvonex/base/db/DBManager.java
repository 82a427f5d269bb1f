package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, holding the order_polling table that OrderDao uses.
 */
public class DBManager extends SQLiteOpenHelper {
    private static DBManager mInstance;

    private DBManager(Context context) {
        super(context, "velvonex.db", null, 1);
    }

    /**
     * Opens the helper with the app context; the SDK calls this at init, before OrderDao is used.
     */
    public static synchronized void init(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context.getApplicationContext());
        }
    }

    public static DBManager getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE order_polling (money INTEGER, order_id TEXT, pay_type TEXT,"
                + " product_id TEXT, product_name TEXT, product_count INTEGER, product_description TEXT,"
                + " is_arrived INTEGER, retry_time INTEGER, create_time INTEGER, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
