/*
 * Maps SpecsInfoBean objects to and from rows of the SpecsInfo table in a Room database. Writes go
 * through pre-built Room adapters and shared statements created once in the constructor, and each
 * runs inside its own transaction that is committed only when the statement finishes without
 * throwing. Reads build a pooled query, open a cursor, look up every column index by name, copy
 * each row into a new bean, then close the cursor and release the query in a finally block. Three
 * columns pass through converter objects on both the write and the read side, so their stored text
 * form depends on those converters staying paired. Selection is a per-row 0/1 flag that is set or
 * cleared one spec id at a time.
 */
package com.cymezo.idPhotoVerify.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SpecDao_Impl implements SpecDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database, which
   * the caller supplies and owns.
   */
  private final RoomDatabase __db;

  /**
   * Turns the file size value into the text stored in file_size and back again. Writing and
   * reading must use this same instance type so the stored text stays readable.
   */
  private final ThumbConverter __thumbConverter = new ThumbConverter();

  /**
   * Used for both px_size and mmSize, so both columns share one text encoding produced by
   * objectToString and read back by stringToObject.
   */
  private final AnyConverters __anyConverters = new AnyConverters();

  /**
   * Built once and reused for both single and list inserts; its SQL and bind order are set up in
   * the constructor.
   */
  private final EntityInsertionAdapter<SpecsInfoBean> __insertionAdapterOfSpecsInfoBean;

  /**
   * Rewrites a whole row located by three of its own columns; see the constructor for the SQL.
   */
  private final EntityDeletionOrUpdateAdapter<SpecsInfoBean> __updateAdapterOfSpecsInfoBean;

  /**
   * Shared statements are compiled once and handed out through acquire/release, so each caller
   * must release what it acquires.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSpecsInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpDateSelected;

  private final SharedSQLiteStatement __preparedStmtOfUpDateUnSelected;

  /**
   * Only wires up adapters and statements; no SQL runs here. Each anonymous class supplies its SQL
   * text through createQuery, which Room compiles when the statement is first acquired.
   */
  public SpecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpecsInfoBean = new EntityInsertionAdapter<SpecsInfoBean>(__db) {
      @Override
      public String createQuery() {
        // If a row already holds the same key, SQLite deletes it and inserts this one, so
        // inserting a spec twice overwrites it instead of failing. The column order here must
        // match the bind indexes in bind() one for one.
        return "INSERT OR REPLACE INTO `SpecsInfo`(`spec_id`,`is_print`,`photo_format`,`ppi`,`spec_name`,`format`,`file_size`,`px_size`,`mmSize`,`isSelected`,`group_name`,`group_pic_url`,`color`,`is_insurance`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecsInfoBean value) {
        // Indexes 1 to 14 follow the column list in createQuery(). Reordering either side without the other
        // writes values into the wrong columns.
        stmt.bindLong(1, value.getSpecId());
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false; the read
        // methods turn any non-zero value back into true.
        _tmp = value.isPrint() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // A null Java string is written as SQL NULL rather than an empty string, and reading it
        // back through Cursor.getString gives null again.
        if (value.getPhoto_format() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoto_format());
        }
        stmt.bindLong(4, value.getPpi());
        if (value.getSpecName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSpecName());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFormat());
        }
        // Whatever text the converter returns is stored; a null result from the converter becomes
        // SQL NULL.
        final String _tmp_1 = __thumbConverter.storeThumbToString(value.getFileSize());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // px_size and mmSize go through the same converter method, so both columns hold the same
        // kind of encoded text.
        final String _tmp_2 = __anyConverters.objectToString(value.getPxSize());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __anyConverters.objectToString(value.getMmSize());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isSelected() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        if (value.getGroupName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupName());
        }
        if (value.getGroupUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupUrl());
        }
        if (value.getBackColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackColor());
        }
        final int _tmp_5;
        _tmp_5 = value.isInsurance() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
      }
    };
    // Binds the same fourteen values as the insert adapter in the same order, then three more for
    // the WHERE clause.
    this.__updateAdapterOfSpecsInfoBean = new EntityDeletionOrUpdateAdapter<SpecsInfoBean>(__db) {
      @Override
      public String createQuery() {
        // The row is found by spec_id, spec_name and group_name together, and all fourteen columns
        // are overwritten. With OR REPLACE, if the new values clash with a uniqueness constraint
        // on another row, SQLite deletes that other row instead of failing.
        return "UPDATE OR REPLACE `SpecsInfo` SET `spec_id` = ?,`is_print` = ?,`photo_format` = ?,`ppi` = ?,`spec_name` = ?,`format` = ?,`file_size` = ?,`px_size` = ?,`mmSize` = ?,`isSelected` = ?,`group_name` = ?,`group_pic_url` = ?,`color` = ?,`is_insurance` = ? WHERE `spec_id` = ? AND `spec_name` = ? AND `group_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecsInfoBean value) {
        stmt.bindLong(1, value.getSpecId());
        final int _tmp;
        _tmp = value.isPrint() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPhoto_format() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoto_format());
        }
        stmt.bindLong(4, value.getPpi());
        if (value.getSpecName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSpecName());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFormat());
        }
        final String _tmp_1 = __thumbConverter.storeThumbToString(value.getFileSize());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2 = __anyConverters.objectToString(value.getPxSize());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __anyConverters.objectToString(value.getMmSize());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isSelected() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        if (value.getGroupName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupName());
        }
        if (value.getGroupUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupUrl());
        }
        if (value.getBackColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackColor());
        }
        final int _tmp_5;
        _tmp_5 = value.isInsurance() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        // Indexes 15 to 17 reuse the same getters as indexes 1, 5 and 11, so the WHERE clause
        // looks for a row whose id, name and group already equal the bean's. Those three columns
        // therefore cannot be changed by this update. A null spec name or group name binds NULL,
        // and in SQL a comparison with NULL using = is never true, so such a bean updates no row.
        stmt.bindLong(15, value.getSpecId());
        if (value.getSpecName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSpecName());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroupName());
        }
      }
    };
    // No WHERE clause, so every row in SpecsInfo is removed.
    this.__preparedStmtOfDeleteAllSpecsInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SpecsInfo";
        return _query;
      }
    };
    // Sets the flag only on rows with the given id; other rows keep their flags, so several specs
    // can be selected at once, which is why findSelectedSpec returns a list.
    this.__preparedStmtOfUpDateSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SpecsInfo SET isSelected = 1 WHERE spec_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpDateUnSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SpecsInfo SET isSelected = 0 WHERE spec_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertSpec(final SpecsInfoBean bean) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any work starts.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction: setTransactionSuccessful marks it for commit, and if
    // insert throws, endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      // Uses the INSERT OR REPLACE statement, so a bean whose key is already stored overwrites
      // that row instead of raising a constraint error.
      __insertionAdapterOfSpecsInfoBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSpecsInfos(final List<SpecsInfoBean> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans in the list are inserted inside one transaction, so an exception partway through
      // rolls back the ones already written. An empty list writes nothing and the transaction
      // still commits.
      __insertionAdapterOfSpecsInfoBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upDateSpec(final SpecsInfoBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that handle returns is dropped here, so a caller cannot tell
      // whether any row matched.
      __updateAdapterOfSpecsInfoBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllSpecsInfo() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it is returned to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSpecsInfo.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted; 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release must follow endTransaction; skipping it would keep the shared statement checked
      // out for every later call.
      __preparedStmtOfDeleteAllSpecsInfo.release(_stmt);
    }
  }

  @Override
  public SpecsInfoBean findBySpecId(final int id) {
    final String _sql = "SELECT * FROM SpecsInfo WHERE spec_id=?";
    // The 1 is the number of bind arguments; the query object comes from a pool and goes back to
    // it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The query runs right away and the cursor is owned here until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are found by column name once before reading any row, so the column order of
      // SELECT * does not matter. getColumnIndexOrThrow throws if a column is missing from the
      // table.
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_id");
      final int _cursorIndexOfIsPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_print");
      final int _cursorIndexOfPhotoFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_format");
      final int _cursorIndexOfPpi = CursorUtil.getColumnIndexOrThrow(_cursor, "ppi");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_name");
      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPxSize = CursorUtil.getColumnIndexOrThrow(_cursor, "px_size");
      final int _cursorIndexOfMmSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mmSize");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pic_url");
      final int _cursorIndexOfBackColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfInsurance = CursorUtil.getColumnIndexOrThrow(_cursor, "is_insurance");
      final SpecsInfoBean _result;
      // Only the first matching row is read; if several rows share the id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new SpecsInfoBean();
        _result.setSpecId(_cursor.getInt(_cursorIndexOfSpecId));
        // Any non-zero value counts as true, matching the 1/0 written by the adapters.
        _result.setPrint(_cursor.getInt(_cursorIndexOfIsPrint) != 0);
        _result.setPhoto_format(_cursor.getString(_cursorIndexOfPhotoFormat));
        _result.setPpi(_cursor.getInt(_cursorIndexOfPpi));
        _result.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        _result.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileSize);
        // The stored text is handed to the converter as read, including null when the column holds
        // SQL NULL.
        _result.setFileSize(__thumbConverter.getThumbFromString(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPxSize);
        _result.setPxSize(__anyConverters.stringToObject(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMmSize);
        _result.setMmSize(__anyConverters.stringToObject(_tmp_2));
        _result.setSelected(_cursor.getInt(_cursorIndexOfSelected) != 0);
        _result.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _result.setGroupUrl(_cursor.getString(_cursorIndexOfGroupUrl));
        _result.setBackColor(_cursor.getString(_cursorIndexOfBackColor));
        _result.setInsurance(_cursor.getInt(_cursorIndexOfInsurance) != 0);
      } else {
        // No row with this id gives null, not an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and pooled query are both freed on every path, including when reading a row throws.
      _statement.release();
    }
  }

  @Override
  public List<SpecsInfoBean> findByGroupName(final String name) {
    final String _sql = "SELECT * FROM SpecsInfo WHERE group_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and group_name = NULL matches no row, so rows with a null group
    // name are never returned and the result is an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_id");
      final int _cursorIndexOfIsPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_print");
      final int _cursorIndexOfPhotoFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_format");
      final int _cursorIndexOfPpi = CursorUtil.getColumnIndexOrThrow(_cursor, "ppi");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_name");
      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPxSize = CursorUtil.getColumnIndexOrThrow(_cursor, "px_size");
      final int _cursorIndexOfMmSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mmSize");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pic_url");
      final int _cursorIndexOfBackColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfInsurance = CursorUtil.getColumnIndexOrThrow(_cursor, "is_insurance");
      // The list is sized to the row count up front; an empty result gives an empty list, never
      // null.
      final List<SpecsInfoBean> _result = new ArrayList<SpecsInfoBean>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once, in the order SQLite
      // returns them; there is no ORDER BY.
      while(_cursor.moveToNext()) {
        final SpecsInfoBean _item;
        _item = new SpecsInfoBean();
        _item.setSpecId(_cursor.getInt(_cursorIndexOfSpecId));
        _item.setPrint(_cursor.getInt(_cursorIndexOfIsPrint) != 0);
        _item.setPhoto_format(_cursor.getString(_cursorIndexOfPhotoFormat));
        _item.setPpi(_cursor.getInt(_cursorIndexOfPpi));
        _item.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileSize);
        _item.setFileSize(__thumbConverter.getThumbFromString(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPxSize);
        _item.setPxSize(__anyConverters.stringToObject(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMmSize);
        _item.setMmSize(__anyConverters.stringToObject(_tmp_2));
        _item.setSelected(_cursor.getInt(_cursorIndexOfSelected) != 0);
        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item.setGroupUrl(_cursor.getString(_cursorIndexOfGroupUrl));
        _item.setBackColor(_cursor.getString(_cursorIndexOfBackColor));
        _item.setInsurance(_cursor.getInt(_cursorIndexOfInsurance) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SpecsInfoBean> getSpecsInfo() {
    // No WHERE clause, so every stored spec is returned, in no guaranteed order.
    final String _sql = "SELECT * from SpecsInfo ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_id");
      final int _cursorIndexOfIsPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_print");
      final int _cursorIndexOfPhotoFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_format");
      final int _cursorIndexOfPpi = CursorUtil.getColumnIndexOrThrow(_cursor, "ppi");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_name");
      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPxSize = CursorUtil.getColumnIndexOrThrow(_cursor, "px_size");
      final int _cursorIndexOfMmSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mmSize");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pic_url");
      final int _cursorIndexOfBackColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfInsurance = CursorUtil.getColumnIndexOrThrow(_cursor, "is_insurance");
      // Same row-to-bean mapping as findByGroupName; a change to the columns must be made in every
      // read method alike.
      final List<SpecsInfoBean> _result = new ArrayList<SpecsInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpecsInfoBean _item;
        _item = new SpecsInfoBean();
        _item.setSpecId(_cursor.getInt(_cursorIndexOfSpecId));
        _item.setPrint(_cursor.getInt(_cursorIndexOfIsPrint) != 0);
        _item.setPhoto_format(_cursor.getString(_cursorIndexOfPhotoFormat));
        _item.setPpi(_cursor.getInt(_cursorIndexOfPpi));
        _item.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileSize);
        _item.setFileSize(__thumbConverter.getThumbFromString(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPxSize);
        _item.setPxSize(__anyConverters.stringToObject(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMmSize);
        _item.setMmSize(__anyConverters.stringToObject(_tmp_2));
        _item.setSelected(_cursor.getInt(_cursorIndexOfSelected) != 0);
        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item.setGroupUrl(_cursor.getString(_cursorIndexOfGroupUrl));
        _item.setBackColor(_cursor.getString(_cursorIndexOfBackColor));
        _item.setInsurance(_cursor.getInt(_cursorIndexOfInsurance) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SpecsInfoBean> findSelectedSpec() {
    // Reads every row whose flag is exactly 1, the value written by the adapters and
    // upDateSelected.
    final String _sql = "SELECT * FROM SpecsInfo WHERE SpecsInfo.isSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_id");
      final int _cursorIndexOfIsPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "is_print");
      final int _cursorIndexOfPhotoFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_format");
      final int _cursorIndexOfPpi = CursorUtil.getColumnIndexOrThrow(_cursor, "ppi");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "spec_name");
      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPxSize = CursorUtil.getColumnIndexOrThrow(_cursor, "px_size");
      final int _cursorIndexOfMmSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mmSize");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pic_url");
      final int _cursorIndexOfBackColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfInsurance = CursorUtil.getColumnIndexOrThrow(_cursor, "is_insurance");
      final List<SpecsInfoBean> _result = new ArrayList<SpecsInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpecsInfoBean _item;
        _item = new SpecsInfoBean();
        _item.setSpecId(_cursor.getInt(_cursorIndexOfSpecId));
        _item.setPrint(_cursor.getInt(_cursorIndexOfIsPrint) != 0);
        _item.setPhoto_format(_cursor.getString(_cursorIndexOfPhotoFormat));
        _item.setPpi(_cursor.getInt(_cursorIndexOfPpi));
        _item.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileSize);
        _item.setFileSize(__thumbConverter.getThumbFromString(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPxSize);
        _item.setPxSize(__anyConverters.stringToObject(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMmSize);
        _item.setMmSize(__anyConverters.stringToObject(_tmp_2));
        _item.setSelected(_cursor.getInt(_cursorIndexOfSelected) != 0);
        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item.setGroupUrl(_cursor.getString(_cursorIndexOfGroupUrl));
        _item.setBackColor(_cursor.getString(_cursorIndexOfBackColor));
        _item.setInsurance(_cursor.getInt(_cursorIndexOfInsurance) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int upDateSelected(final int specId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding; the shared statement keeps one compiled form and only the bound id
    // changes between calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpDateSelected.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, specId);
    __db.beginTransaction();
    try {
      // Returns how many rows had their flag set; 0 means no row has this spec id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpDateSelected.release(_stmt);
    }
  }

  @Override
  public int upDateUnSelected(final int specId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpDateUnSelected.acquire();
    int _argIndex = 1;
    // Mirrors upDateSelected but writes 0, and likewise touches only rows with this id.
    _stmt.bindLong(_argIndex, specId);
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this id; clearing an already cleared row still counts it as
      // updated.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpDateUnSelected.release(_stmt);
    }
  }

  @Override
  public List<SpecGroupBean> getSpecGroupSort() {
    // DISTINCT applies to the name and picture url as a pair: a group stored with two different
    // urls, say one row with url A and one with url B, yields two entries with the same group
    // name.
    final String _sql = "SELECT DISTINCT SpecsInfo.group_name , SpecsInfo.group_pic_url FROM SpecsInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Only these two columns exist in this result, so the lookup is limited to them;
      // SpecGroupBean gets the url through setGroupIcon.
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pic_url");
      final List<SpecGroupBean> _result = new ArrayList<SpecGroupBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpecGroupBean _item;
        _item = new SpecGroupBean();
        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item.setGroupIcon(_cursor.getString(_cursorIndexOfGroupUrl));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getSpecSort() {
    // DISTINCT gives each group name once; SQL treats NULLs as equal here, so rows with no group
    // name add at most one null entry.
    final String _sql = "SELECT DISTINCT SpecsInfo.group_name FROM SpecsInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so it is read by position 0 instead of by name.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
