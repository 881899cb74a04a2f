/*
 * Stores pending payment orders in the SQLite table order_info through BaseDao and the shared
 * InternalSQLiteOpenHelper, with one row per orderId. add writes a row only when that orderId is
 * absent, delete removes rows by order number and selectAll rebuilds every row as an SdkPayInfo.
 * Each operation calls close() when it is done.
 */
package com.seldalor.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.database.BaseDao;
import com.seldalor.common.database.InternalSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付相关sqlite
 */
public class PayDao extends BaseDao<SdkPayInfo, InternalSQLiteOpenHelper> {


    public PayDao(Context context) {
        super(context);
    }

    @Override
     public void add(SdkPayInfo payInfo) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            String orderId = payInfo.getOut_trade_no();

            cursor = db.query(getTableName(), null, "orderId=?", new String[]{orderId}, null, null, null);
            if (cursor.moveToFirst()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("orderId", payInfo.getOut_trade_no());
            values.put("total_charge", payInfo.getTotal_charge());
            values.put("productId", payInfo.getProduct_id());
            values.put("productName", payInfo.getProduct_name());
            values.put("productAmount", payInfo.getProduct_amount());
            values.put("roleId", payInfo.getRole_id());
            values.put("roleName", payInfo.getRole_name());
            values.put("serverId", payInfo.getServer_id());
            values.put("payType", payInfo.getPay_type());
            // ctime is stamped at insert time, but buildObject never reads it back.
            values.put("ctime", System.currentTimeMillis());
            db.insert(getTableName(), null, values);

        } finally {
            if (cursor != null) cursor.close();
            close();
        }
    }

     public void delete(String orderId) {
        // Deleting an order number that has no row changes nothing.
        getWritableDatabase().delete(getTableName(), "orderId=?", new String[]{orderId});
        close();
    }

    @Override
    public void delete(SdkPayInfo payInfo) {
        // Rows are matched on out_trade_no, the same key that add stores in orderId.
        getWritableDatabase().delete(getTableName(), "orderId=?", new String[]{payInfo.getOut_trade_no()});
        close();
    }

    @Override
    public List<SdkPayInfo> selectAll() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(getTableName(), null, null, null, null, null, null);
            List<SdkPayInfo> payInfoList = new ArrayList<>();
            while (cursor.moveToNext()) {
                payInfoList.add(buildObject(cursor));
            }
            return payInfoList;

        } finally {
            if (cursor != null) cursor.close();
            close();
        }
    }

    @Override
    protected SdkPayInfo buildObject(Cursor cursor) {
        SdkPayInfo payInfo = new SdkPayInfo();
        payInfo.setOut_trade_no(cursor.getString(cursor.getColumnIndex("orderId")));
        payInfo.setTotal_charge(cursor.getInt(cursor.getColumnIndex("total_charge")));
        payInfo.setProduct_id(cursor.getString(cursor.getColumnIndex("productId")));
        payInfo.setProduct_name(cursor.getString(cursor.getColumnIndex("productName")));
        payInfo.setProduct_amount(cursor.getInt(cursor.getColumnIndex("productAmount")));
        payInfo.setRole_id(cursor.getString(cursor.getColumnIndex("roleId")));
        payInfo.setRole_name(cursor.getString(cursor.getColumnIndex("roleName")));
        payInfo.setServer_id(cursor.getString(cursor.getColumnIndex("serverId")));
        payInfo.setPay_type(cursor.getInt(cursor.getColumnIndex("payType")));
        return payInfo;
    }

    @Override
    public String getTableName() {
        return "order_info";
    }

    @Override
    protected InternalSQLiteOpenHelper createSQLiteOpenHelper(Context context) {
        // Every PayDao shares the single helper returned by getInstance.
        return InternalSQLiteOpenHelper.getInstance(context);
    }
}
