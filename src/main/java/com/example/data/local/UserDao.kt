/*
 * Declares the users-table queries for which Room generates the implementation. Suspend functions
 * run once, while Flow functions emit again when `users` changes.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.example.data.model.UserEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * A user that conflicts on a key replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(users: List<UserEntity>)

    @Update
    suspend fun updateUser(user: UserEntity)

    /**
     * Rows with a higher rowid come first.
     */
    @Query("SELECT * FROM users ORDER BY rowid DESC")
    fun getAllUsers(): Flow<List<UserEntity>>

    /**
     * LIMIT 1 returns at most one user; if no user_id matches, it returns null.
     */
    @Query("SELECT * FROM users WHERE user_id = :userId LIMIT 1")
    suspend fun getUserById(userId: String): UserEntity?

    @Query("SELECT * FROM users WHERE user_id = :userId LIMIT 1")
    fun observeUserById(userId: String): Flow<UserEntity?>

    /**
     * An unknown userId updates no rows and raises no error.
     */
    @Query("UPDATE users SET is_active = :isActive WHERE user_id = :userId")
    suspend fun setUserActive(userId: String, isActive: Boolean)

    @Query("UPDATE users SET expiry_timestamp = :expiryTimestamp WHERE user_id = :userId")
    suspend fun updateUserExpiry(userId: String, expiryTimestamp: Long)

    @Query("DELETE FROM users WHERE user_id = :userId")
    suspend fun deleteUser(userId: String)
}
