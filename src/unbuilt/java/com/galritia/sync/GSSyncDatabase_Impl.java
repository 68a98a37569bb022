/*
 * Supplies the database behind the topic and article entities. h builds an anonymous callback
 * whose a creates the topic and article tables plus room_master_table, whose b drops the two
 * tables, and whose g checks each table's columns against an expected description. h then passes
 * that callback into the builder chain and returns the helper that config.c.a produces. g builds a
 * q_2 over the same two table names, and q, p and j report converters per DAO, an empty set and an
 * empty list.
 */
package com.galritia.sync;

import androidx.room.q_2;
import androidx.room.w_2;
import androidx.room.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GSSyncDatabase_Impl extends GSSyncDatabase {
  @Override
  protected f0.h_2 h(androidx.room.h_2 config) {
    // The callback object and the two strings after it all go to the y_2 constructor; the first
    // string equals the value a writes into room_master_table.
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(f0.g_2 _db) {
        _db.G("CREATE TABLE IF NOT EXISTS `topic` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `parentTopicId` INTEGER NOT NULL, `subTopicsUrl` TEXT, `articlesUrl` TEXT, `updateTime` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.G("CREATE TABLE IF NOT EXISTS `article` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `parentTopicId` INTEGER NOT NULL, `details` TEXT NOT NULL, `updateTime` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.G("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the primary key id keeps one row with id 42, so running a again
        // overwrites rather than adds a row.
        _db.G("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2de1b6f56ce7e1624e9b2599df2ae78a')");
      }

      @Override
      public void b(f0.g_2 _db) {
        // IF EXISTS lets both drops succeed even when a table is absent; room_master_table is left
        // in place.
        _db.G("DROP TABLE IF EXISTS `topic`");
        _db.G("DROP TABLE IF EXISTS `article`");
        // h is read once into a local; when it is null the loop is skipped, otherwise each entry
        // gets b in index order.
        final List<w_2.b_2> _callbacks = GSSyncDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(f0.g_2 _db) {
        // Makes no schema change itself; it only calls a on each entry of h, in index order.
        final List<w_2.b_2> _callbacks = GSSyncDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(f0.g_2 _db) {
        // Field a takes _db before w(_db) runs and before each entry of h gets c.
        GSSyncDatabase_Impl.this.a = _db;
        w(_db);
        final List<w_2.b_2> _callbacks = GSSyncDatabase_Impl.this.h;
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

      // Compares the tables found in the database with the expected entity schema.
      @Override
      public y_2.c_2 g(f0.g_2 _db) {
        // Capacity 7 matches the seven columns put below. The third argument is true exactly for
        // the columns the CREATE statement in a declares NOT NULL, and only id, the PRIMARY KEY
        // there, gets 1 as the fourth, so a column change in a needs a matching change here.
        final HashMap<String, d0.e_2.a_2> _columnsTopic = new HashMap<String, d0.e_2.a_2>(7);
        _columnsTopic.put("id", new d0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTopic.put("title", new d0.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsTopic.put("parentTopicId", new d0.e_2.a_2("parentTopicId", "INTEGER", true, 0, null, 1));
        _columnsTopic.put("subTopicsUrl", new d0.e_2.a_2("subTopicsUrl", "TEXT", false, 0, null, 1));
        _columnsTopic.put("articlesUrl", new d0.e_2.a_2("articlesUrl", "TEXT", false, 0, null, 1));
        _columnsTopic.put("updateTime", new d0.e_2.a_2("updateTime", "TEXT", false, 0, null, 1));
        _columnsTopic.put("position", new d0.e_2.a_2("position", "INTEGER", true, 0, null, 1));
        final HashSet<d0.e_2.c_2> _foreignKeysTopic = new HashSet<d0.e_2.c_2>(0);
        final HashSet<d0.e_2.e_3> _indicesTopic = new HashSet<d0.e_2.e_3>(0);
        final d0.e_2 _infoTopic = new d0.e_2("topic", _columnsTopic, _foreignKeysTopic, _indicesTopic);
        final d0.e_2 _existingTopic = d0.e_2.a(_db, "topic");
        // A mismatch on topic returns at once with both descriptions in the message, so article is
        // checked only when topic matches.
        if (! _infoTopic.equals(_existingTopic)) {
          return new y_2.c_2(false, "topic(com.galritia.sync.TopicEntity).\n"
                  + " Expected:\n" + _infoTopic + "\n"
                  + " Found:\n" + _existingTopic);
        }
        // Capacity 6 matches article's six columns; details is NOT NULL in the CREATE statement
        // and so gets true here, unlike the nullable updateTime.
        final HashMap<String, d0.e_2.a_2> _columnsArticle = new HashMap<String, d0.e_2.a_2>(6);
        _columnsArticle.put("id", new d0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsArticle.put("title", new d0.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsArticle.put("parentTopicId", new d0.e_2.a_2("parentTopicId", "INTEGER", true, 0, null, 1));
        _columnsArticle.put("details", new d0.e_2.a_2("details", "TEXT", true, 0, null, 1));
        _columnsArticle.put("updateTime", new d0.e_2.a_2("updateTime", "TEXT", false, 0, null, 1));
        _columnsArticle.put("position", new d0.e_2.a_2("position", "INTEGER", true, 0, null, 1));
        final HashSet<d0.e_2.c_2> _foreignKeysArticle = new HashSet<d0.e_2.c_2>(0);
        final HashSet<d0.e_2.e_3> _indicesArticle = new HashSet<d0.e_2.e_3>(0);
        final d0.e_2 _infoArticle = new d0.e_2("article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
        final d0.e_2 _existingArticle = d0.e_2.a(_db, "article");
        if (! _infoArticle.equals(_existingArticle)) {
          return new y_2.c_2(false, "article(com.galritia.sync.ArticleEntity).\n"
                  + " Expected:\n" + _infoArticle + "\n"
                  + " Found:\n" + _existingArticle);
        }
        // Reached only when both tables match; the message is null in that case.
        return new y_2.c_2(true, null);
      }
    }, "2de1b6f56ce7e1624e9b2599df2ae78a", "1bc07d91302e0273ff5a6c91ca5e9671");
    // The callback built above enters the chain through c, and whatever config.c.a returns for the
    // built configuration is returned unchanged.
    final f0.h_2.b_2 _sqliteConfig = f0.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final f0.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names given are the same two that a creates; the shadow-table and view maps stay
    // empty.
    return new q_2(this, _shadowTablesMap, _viewTables, "topic","article");
  }

  // Type converters required by each DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is keyed to the list returned by getRequiredConverters on the matching
    // _Impl class.
    _typeConvertersMap.put(TopicDao.class, TopicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ArticleDao.class, ArticleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    // A new empty set is built on every call.
    final Set<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecsMap) {
    // The map argument is ignored and a new empty list is returned on every call.
    return new ArrayList<>();
  }
}
