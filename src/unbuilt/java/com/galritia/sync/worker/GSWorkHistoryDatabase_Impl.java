/*
 * Supplies the database holding the workhistory table and its WorkHistoryDao. h wires an anonymous
 * callback into the helper that config.c.a returns. That callback's a creates workhistory and
 * room_master_table, its b drops workhistory, and its g checks the four columns against an
 * expected description. workHistoryDao lazily creates one WorkHistoryDao_Impl bound to this object
 * and returns that same instance on later calls.
 */
package com.galritia.sync.worker;

import androidx.room.q_2;
import androidx.room.w_2;
import androidx.room.y_2;

import f0.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GSWorkHistoryDatabase_Impl extends GSWorkHistoryDatabase {
  // volatile so a thread taking the unlocked fast path in workHistoryDao sees a fully built
  // instance once another thread has stored it.
  private volatile WorkHistoryDao _workHistoryDao;

  @Override
  protected f0.h_2 h(androidx.room.h_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(f0.g_2 _db) {
        // AUTOINCREMENT on the INTEGER PRIMARY KEY lets SQLite assign id for rows inserted without
        // one, and ids of deleted rows are not reused.
        _db.G("CREATE TABLE IF NOT EXISTS `workhistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `result` TEXT NOT NULL, `timestamp` TEXT NOT NULL)");
        _db.G("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Same value as the first string after the callback in the y_2 constructor call; INSERT OR
        // REPLACE on id keeps a single row with id 42.
        _db.G("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34ceb989eab5b0360cd54f2bdbc0db37')");
      }

      @Override
      public void b(f0.g_2 _db) {
        // Only workhistory is dropped, with IF EXISTS, before each entry of h gets b in index
        // order.
        _db.G("DROP TABLE IF EXISTS `workhistory`");
        final List<w_2.b_2> _callbacks = GSWorkHistoryDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(f0.g_2 _db) {
        final List<w_2.b_2> _callbacks = GSWorkHistoryDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            // Makes no schema change; each entry of h gets a, in index order, when h is not null.
            _callbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(f0.g_2 _db) {
        // Field a takes _db before w(_db) runs and before each entry of h gets c.
        GSWorkHistoryDatabase_Impl.this.a = _db;
        w(_db);
        final List<w_2.b_2> _callbacks = GSWorkHistoryDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(f0.g_2 _db) {
      }

      @Override
      public void f(f0.g_2 _db) {
        d0.b_2.b(_db);
      }

      // Compares the table found in the database with the expected entity schema.
      @Override
      public y_2.c_2 g(f0.g_2 _db) {
        // Capacity 4 matches the four columns; all are NOT NULL in the CREATE statement, so every
        // third argument is true, and only id, the PRIMARY KEY, gets 1 as the fourth.
        final HashMap<String, d0.e_2.a_2> _columnsWorkhistory = new HashMap<String, d0.e_2.a_2>(4);
        _columnsWorkhistory.put("id", new d0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWorkhistory.put("name", new d0.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsWorkhistory.put("result", new d0.e_2.a_2("result", "TEXT", true, 0, null, 1));
        _columnsWorkhistory.put("timestamp", new d0.e_2.a_2("timestamp", "TEXT", true, 0, null, 1));
        final HashSet<d0.e_2.c_2> _foreignKeysWorkhistory = new HashSet<d0.e_2.c_2>(0);
        final HashSet<d0.e_2.e_3> _indicesWorkhistory = new HashSet<d0.e_2.e_3>(0);
        final d0.e_2 _infoWorkhistory = new d0.e_2("workhistory", _columnsWorkhistory, _foreignKeysWorkhistory, _indicesWorkhistory);
        final d0.e_2 _existingWorkhistory = d0.e_2.a(_db, "workhistory");
        // On mismatch the message names the table and entity class and prints the expected and
        // found descriptions.
        if (! _infoWorkhistory.equals(_existingWorkhistory)) {
          return new y_2.c_2(false, "workhistory(com.galritia.sync.worker.WorkHistoryEntity).\n"
                  + " Expected:\n" + _infoWorkhistory + "\n"
                  + " Found:\n" + _existingWorkhistory);
        }
        return new y_2.c_2(true, null);
      }
    }, "34ceb989eab5b0360cd54f2bdbc0db37", "ee1e875105b5ecf1c7d5cca59903c366");
    // The callback enters the builder chain through c, and the helper built from it by config.c.a
    // is returned as is.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final f0.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // workhistory is the only table name given, the one a creates.
    return new q_2(this, _shadowTablesMap, _viewTables, "workhistory");
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WorkHistoryDao.class, WorkHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final Set<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecsMap) {
    // The map argument is ignored; a new empty list comes back on every call.
    return new ArrayList<>();
  }

  @Override
  public WorkHistoryDao workHistoryDao() {
    // Once the instance exists, callers return here without locking.
    if (_workHistoryDao != null) {
      return _workHistoryDao;
    } else {
      // Locks on this and checks again, so two threads arriving while the field is null create
      // just one WorkHistoryDao_Impl.
      synchronized(this) {
        if(_workHistoryDao == null) {
          _workHistoryDao = new WorkHistoryDao_Impl(this);
        }
        return _workHistoryDao;
      }
    }
  }
}
