/*
 * Keeps upload and install progress for each instance in one SQLite table that survives restarts.
 * Writes convert a UploadLogBO through values. Every read goes through query, which selects
 * COLUMNS in a fixed order, sorts newest first and maps rows back with read. Status codes 6, 7 and
 * 10 split an instance's rows into install-phase and upload-phase lists, and updateById relies on
 * the id that insertData or read put on the bo.
 */
package com.smart.uisdk.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.uisdk.bo.UploadLogBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地上传/安装记录库（SQLite），可在主线程与定时器线程中调用
 */
public class UploadLogHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sdk_upload_log.db";
    private static final String TABLE = "upload_log";
    /**
     * 与 values/read 中的顺序一致，id 在最前
     */
    private static final String[] COLUMNS = {"id", "instance_no", "name", "app_package", "version", "version_name",
            "icon_path", "file_path", "file_size", "md5", "platform_file_record_id", "task_id", "status", "msg",
            "progress", "try_again", "add_time", "change_time"};

    public UploadLogHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates live in INTEGER columns as epoch milliseconds, converted in values and read;
        // task_id is TEXT, hence the empty-string test in getListHaveTaskId.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, instance_no TEXT, name TEXT,"
                + " app_package TEXT, version TEXT, version_name TEXT, icon_path TEXT, file_path TEXT,"
                + " file_size INTEGER, md5 TEXT, platform_file_record_id TEXT, task_id TEXT, status INTEGER,"
                + " msg TEXT, progress INTEGER, try_again INTEGER, add_time INTEGER, change_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 写入后把生成的 id 赋给 bo
     */
    public void insertData(UploadLogBO bo) {
        // insert returns the new row id, or -1 on failure, so a failed insert leaves the bo with
        // id -1; the long is narrowed to int.
        bo.setId((int) getWritableDatabase().insert(TABLE, null, values(bo)));
    }

    public void updateById(UploadLogBO bo) {
        // Writes every column except id, so null fields on the bo overwrite stored values with
        // NULL; an id that matches no row changes nothing.
        getWritableDatabase().update(TABLE, values(bo), "id = ?", new String[]{String.valueOf(bo.getId())});
    }

    /**
     * 仅清除已安装完成（status 7）的记录
     */
    public void deleteByStatus() {
        // No instance filter, so finished rows of every instance are removed.
        getWritableDatabase().delete(TABLE, "status = ?", new String[]{"7"});
    }

    public List<UploadLogBO> getList(String instanceNo) {
        return query("instance_no = ?", instanceNo);
    }

    public List<UploadLogBO> getList(String instanceNo, String fileName, String version) {
        return query("instance_no = ? AND name = ? AND version = ?", instanceNo, fileName, version);
    }

    /**
     * 已下发安装、任务结果仍需查询的记录
     */
    public List<UploadLogBO> getListHaveTaskId(String instanceNo) {
        // Both task_id tests are needed: IS NOT NULL alone would keep rows whose task id was saved
        // as an empty string.
        return query("instance_no = ? AND task_id IS NOT NULL AND task_id != '' AND try_again = 1", instanceNo);
    }

    /**
     * 安装阶段的记录：安装中 6、完成 7、安装失败 10
     */
    public List<UploadLogBO> getInstallListByInstanceNo(String instanceNo) {
        return query("instance_no = ? AND status IN (6, 7, 10)", instanceNo);
    }

    /**
     * 上传阶段的记录：上传中或上传失败
     */
    public List<UploadLogBO> getUploadListByInstanceNo(String instanceNo) {
        // This is the complement of getInstallListByInstanceNo, so the two lists split an
        // instance's rows. A row with NULL status falls in neither, because IN and NOT IN against
        // NULL are never true.
        return query("instance_no = ? AND status NOT IN (6, 7, 10)", instanceNo);
    }

    private List<UploadLogBO> query(String selection, String... args) {
        List<UploadLogBO> list = new ArrayList<>();
        // The cursor closes even if read throws; id DESC puts the newest rows first because
        // AUTOINCREMENT ids only grow.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    private static ContentValues values(UploadLogBO bo) {
        // id is left out, so insert lets AUTOINCREMENT assign it and update never changes it.
        ContentValues v = new ContentValues();
        v.put("instance_no", bo.getInstanceNo());
        v.put("name", bo.getName());
        v.put("app_package", bo.getAppPackage());
        v.put("version", bo.getVersion());
        v.put("version_name", bo.getVersionName());
        v.put("icon_path", bo.getIconPath());
        v.put("file_path", bo.getFilePath());
        v.put("file_size", bo.getFileSize());
        v.put("md5", bo.getMd5());
        v.put("platform_file_record_id", bo.getPlatformFileRecordId());
        v.put("task_id", bo.getTaskId());
        v.put("status", bo.getStatus());
        v.put("msg", bo.getMsg());
        v.put("progress", bo.getProgress());
        v.put("try_again", bo.getTryAgain());
        v.put("add_time", bo.getAddTime() == null ? null : bo.getAddTime().getTime());
        v.put("change_time", bo.getChangeTime() == null ? null : bo.getChangeTime().getTime());
        return v;
    }

    private static UploadLogBO read(Cursor c) {
        UploadLogBO bo = new UploadLogBO();
        // Reads by index, which holds only because query always selects COLUMNS in that order: 0
        // is id, 17 is change_time.
        bo.setId(c.getInt(0));
        bo.setInstanceNo(c.getString(1));
        bo.setName(c.getString(2));
        bo.setAppPackage(c.getString(3));
        bo.setVersion(c.getString(4));
        bo.setVersionName(c.getString(5));
        bo.setIconPath(c.getString(6));
        bo.setFilePath(c.getString(7));
        // On SQLite cursors a NULL cell reads as 0 through getLong or getInt, so a missing
        // file_size, status, progress or try_again comes back as 0.
        bo.setFileSize(c.getLong(8));
        bo.setMd5(c.getString(9));
        bo.setPlatformFileRecordId(c.getString(10));
        bo.setTaskId(c.getString(11));
        bo.setStatus(c.getInt(12));
        bo.setMsg(c.getString(13));
        bo.setProgress(c.getInt(14));
        bo.setTryAgain(c.getInt(15));
        bo.setAddTime(c.isNull(16) ? null : new Date(c.getLong(16)));
        bo.setChangeTime(c.isNull(17) ? null : new Date(c.getLong(17)));
        return bo;
    }
}
