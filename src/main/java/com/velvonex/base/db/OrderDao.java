/*
 * Stores orders in the "order_polling" SQLite table and reads them back so callers can poll orders
 * that have not yet arrived. addOrder inserts a row with the arrival flag and retry count both at
 * zero. getNoArrivedOrder lists rows that are still unarrived and whose retry count is below a
 * caller-given limit. updateOrderRetryTime raises that count by one, and setOrderArrived sets the
 * flag so the row no longer matches later polls. Every method goes through the database handles of
 * the shared DBManager instance.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
    private static final String MONEY = "money";
    private static final String ORDER_ID = "order_id";
    private static final String PAY_TYPE = "pay_type";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRODUCT_COUNT = "product_count";
    private static final String PRODUCT_DESCRIPTION = "product_description";
    private static final String IS_ARRIVED = "is_arrived";
    private static final String RETRY_TIME = "retry_time";

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * DBManager reference.
     */
    private static OrderDao mInstance;
    private final DBManager mDBManager;

    private OrderDao() {
        mDBManager = DBManager.getInstance();
    }

    public static OrderDao getInstance() {
        if (mInstance == null) {
            mInstance = new OrderDao();
        }
        return mInstance;
    }

    /**
     * Returns null when no row has this order id or when the query throws. If several rows share
     * the id, each loop pass replaces order, so the last row read is the one returned.
     */
    public Order getOrder(String orderId) {
        SQLiteDatabase database = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        Order order = null;
        try {
            cursor = database.query(
                    "order_polling",
                    new String[]{MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME, PRODUCT_COUNT, PRODUCT_DESCRIPTION, IS_ARRIVED},
                    String.format("%s=?", ORDER_ID),
                    new String[]{orderId},
                    null, null, null);
            while (cursor.moveToNext()) {
                order = new Order();
                // The cursor indexes 0 to 7 follow the order of the projection array above, so
                // reordering that array means renumbering these reads.
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                // Arrival is stored as an integer, and only 1 reads as true.
                order.setArrived(cursor.getInt(7) == 1);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return order;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. A new row always starts
     * unarrived with retry_time 0, and create_time and update_time both get the same
     * TimeUtil.unixTime() value.
     */
    public long addOrder(Order order) {
        SQLiteDatabase database = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MONEY, order.getMoney());
        values.put(ORDER_ID, order.getVelvonexOrderId());
        values.put(PAY_TYPE, order.getPayType());
        values.put(PRODUCT_ID, order.getProductId());
        values.put(PRODUCT_NAME, order.getProductName());
        values.put(PRODUCT_DESCRIPTION, order.getProductDescription());
        values.put(PRODUCT_COUNT, order.getProductCount());
        values.put(IS_ARRIVED, 0);
        values.put(RETRY_TIME, 0);
        int time = TimeUtil.unixTime();
        values.put("create_time", time);
        values.put("update_time", time);
        long rowId = database.insert("order_polling", null, values);
        if (rowId == -1) {
            Log.e("OrderDao addOrder data error");
        } else {
            Log.d("OrderDao addOrder data success");
        }
        values.clear();
        return rowId;
    }

    /**
     * Selects rows with is_arrived 0 and retry_time strictly below the limit. For example, a limit
     * of 3 returns orders retried 0, 1 or 2 times but not 3. Returns an empty list when nothing
     * matches or the query throws. The flag is bound as an argument, while the limit is written
     * into the selection text through %d.
     */
    public List<Order> getNoArrivedOrder(int orderPollingTimes) {
        List<Order> orderList = new ArrayList<>();
        Order order;
        SQLiteDatabase database = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            int isArrivedStatus = 0;
            cursor = database.query(
                    "order_polling",
                    new String[]{MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME, PRODUCT_COUNT, PRODUCT_DESCRIPTION, RETRY_TIME},
                    String.format("%s=? and %s<%d", IS_ARRIVED, RETRY_TIME, orderPollingTimes),
                    new String[]{String.valueOf(isArrivedStatus)},
                    null, null, null);
            while (cursor.moveToNext()) {
                order = new Order();
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                order.setRetryTime(cursor.getInt(7));
                orderList.add(order);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderList;
    }

    public void setOrderArrived(String orderId) {
        SQLiteDatabase database = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_ARRIVED, 1);
        // update returns the number of changed rows, so 0 means no row had this order id.
        long result = database.update(
                "order_polling", values,
                String.format("%s=?", ORDER_ID),
                new String[]{orderId});
        if (result == 0) {
            Log.e("OrderDao setOrderArrived error");
        } else {
            Log.d("OrderDao setOrderArrived success");
        }
        values.clear();
    }

    /**
     * Reads the stored count, adds one and writes it back in a separate update. For example, a
     * stored 2 is written as 3 and 3 is returned.
     */
    public int updateOrderRetryTime(String orderId) {
        int orderRetryTime = getOrderRetryTime(orderId);
        orderRetryTime += 1;
        Log.d("updateOrderRetryTime, " + orderId + " now orderRetryTime is " + orderRetryTime);
        // A missing row makes getOrderRetryTime return -1, which becomes 0 here, so the method
        // returns 0 without writing anything.
        if (orderRetryTime == 0) {
            return orderRetryTime;
        }
        SQLiteDatabase database = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RETRY_TIME, orderRetryTime);
        long result = database.update(
                "order_polling", values,
                String.format("%s=?", ORDER_ID),
                new String[]{orderId});
        if (result == 0) {
            Log.e("OrderDao updateOrderRetryTime error");
        } else {
            Log.d("OrderDao updateOrderRetryTime success");
        }
        values.clear();
        return orderRetryTime;
    }

    /**
     * Returns retry_time from the first matching row, or -1 when no row matches or the query
     * throws.
     */
    private int getOrderRetryTime(String orderId) {
        SQLiteDatabase database = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            int retryTime;
            cursor = database.query(
                    "order_polling",
                    new String[]{RETRY_TIME},
                    String.format("%s=?", ORDER_ID),
                    new String[]{orderId},
                    null, null, null, null);
            if (cursor.moveToNext()) {
                retryTime = cursor.getInt(0);
                cursor.close();
                return retryTime;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
