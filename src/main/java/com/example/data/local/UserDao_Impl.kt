/*
 * Reads and writes UserEntity rows in the users table through the RoomDatabase given at
 * construction. Inserts and whole-entity updates go through two adapters that hold their SQL and
 * bindings, while the single-field updates and the delete by id prepare their own statements. All
 * writes run through performSuspending as non-read-only transactions. getUserById is a one-off
 * read-only query, while getAllUsers and observeUserById are Flows that run again whenever Room
 * marks the users table as changed. Every query that returns rows builds its entity through the
 * one private converter, which stores the boolean is_active as 0 or 1.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.UserEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  /**
   * On a constraint conflict OR REPLACE deletes the old row and writes this one, so inserting an
   * existing user_id overwrites every column of that user.
   */
  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity> =
      object : EntityInsertAdapter<UserEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `users` (`user_id`,`password_hash`,`full_name`,`is_active`,`expiry_timestamp`,`role`) VALUES (?,?,?,?,?,?)"

        // The boolean is_active is written as 1 for true and 0 for false, which is the form the
        // converter reads back.
        protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
          statement.bindText(1, entity.user_id)
          statement.bindText(2, entity.password_hash)
          statement.bindText(3, entity.full_name)
          val _tmp: Int = if (entity.is_active) 1 else 0
          statement.bindLong(4, _tmp.toLong())
          statement.bindLong(5, entity.expiry_timestamp)
          statement.bindText(6, entity.role)
        }
      }

  /**
   * UPDATE OR ABORT fails the statement on a constraint conflict instead of replacing; a user_id
   * with no row updates nothing and raises no error.
   */
  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity> =
      object : EntityDeleteOrUpdateAdapter<UserEntity>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `users` SET `user_id` = ?,`password_hash` = ?,`full_name` = ?,`is_active` = ?,`expiry_timestamp` = ?,`role` = ? WHERE `user_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
          statement.bindText(1, entity.user_id)
          statement.bindText(2, entity.password_hash)
          statement.bindText(3, entity.full_name)
          val _tmp: Int = if (entity.is_active) 1 else 0
          statement.bindLong(4, _tmp.toLong())
          statement.bindLong(5, entity.expiry_timestamp)
          statement.bindText(6, entity.role)
          // user_id is bound twice, as the value set at position 1 and as the WHERE key at
          // position 7, so the update finds the row by the entity's own id.
          statement.bindText(7, entity.user_id)
        }
      }

  init {
    this.__db = __db
  }

  /**
   * Runs in a transaction, so the caller returns only once the row is written.
   */
  public override suspend fun insertUser(user: UserEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserEntity.insert(_connection, user)
  }

  /**
   * The whole list is written inside one transaction, so a failure on any row throws and rolls
   * back the rows written before it; an empty list writes nothing.
   */
  public override suspend fun insertUsers(users: List<UserEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserEntity.insert(_connection, users)
  }

  /**
   * The changed-row count from handle is dropped, so updating an unknown user is silent.
   */
  public override suspend fun updateUser(user: UserEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserEntity.handle(_connection, user)
  }

  public override fun getAllUsers(): Flow<List<UserEntity>> {
    // Rows with a higher rowid come first; a row rewritten by OR REPLACE is inserted afresh and so
    // can change its place in this order.
    val _sql: String = "SELECT * FROM users ORDER BY rowid DESC"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<UserEntity> = mutableListOf()
        while (_stmt.step()) {
          // The converter is called once per row and looks up the column positions again each
          // time.
          _result.add(__entityStatementConverter_comExampleDataModelUserEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUserById(userId: String): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE user_id = ? LIMIT 1"
    // true, false marks the read as read-only and outside a transaction, unlike the writes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // LIMIT 1 with a single step gives the first match, or null when no row has this id.
        if (_stmt.step()) __entityStatementConverter_comExampleDataModelUserEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeUserById(userId: String): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM users WHERE user_id = ? LIMIT 1"
    // Emits null when the user is missing or later deleted, and a new entity after each change to
    // the users table, including changes to other users.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        if (_stmt.step()) __entityStatementConverter_comExampleDataModelUserEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only is_active and leaves the other columns as they are; an unknown id updates
   * nothing.
   */
  public override suspend fun setUserActive(userId: String, isActive: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET is_active = ? WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isActive) 1 else 0
      // Position 1 is the SET value and position 2 the WHERE key, matching the order of the
      // placeholders in the SQL.
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites expiry_timestamp with the given value instead of adding to it, so any arithmetic on
   * the old expiry happens before this call.
   */
  public override suspend fun updateUserExpiry(userId: String, expiryTimestamp: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET expiry_timestamp = ? WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, expiryTimestamp)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by id only; an id with no row is silently a no-op.
   */
  public override suspend fun deleteUser(userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM users WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads the current row by column name; is_active is stored as 0 or 1.
   */
  private fun __entityStatementConverter_comExampleDataModelUserEntity(statement: SQLiteStatement): UserEntity {
    val _entity: UserEntity
    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(statement, "user_id")
    val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(statement, "password_hash")
    val _columnIndexOfFullName: Int = getColumnIndexOrThrow(statement, "full_name")
    val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(statement, "is_active")
    val _columnIndexOfExpiryTimestamp: Int = getColumnIndexOrThrow(statement, "expiry_timestamp")
    val _columnIndexOfRole: Int = getColumnIndexOrThrow(statement, "role")
    val _tmpUser_id: String
    _tmpUser_id = statement.getText(_columnIndexOfUserId)
    val _tmpPassword_hash: String
    _tmpPassword_hash = statement.getText(_columnIndexOfPasswordHash)
    val _tmpFull_name: String
    _tmpFull_name = statement.getText(_columnIndexOfFullName)
    val _tmpIs_active: Boolean
    // Any nonzero stored value reads as true, so only 0 means inactive.
    _tmpIs_active = statement.getLong(_columnIndexOfIsActive).toInt() != 0
    val _tmpExpiry_timestamp: Long
    _tmpExpiry_timestamp = statement.getLong(_columnIndexOfExpiryTimestamp)
    val _tmpRole: String
    _tmpRole = statement.getText(_columnIndexOfRole)
    _entity = UserEntity(_tmpUser_id,_tmpPassword_hash,_tmpFull_name,_tmpIs_active,_tmpExpiry_timestamp,_tmpRole)
    return _entity
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
