/*
 * Room entity for the "users" table, keyed by user_id; a new row is active and has role "STUDENT"
 * unless the caller passes other values.
 */
package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val user_id: String,
    val password_hash: String,
    val full_name: String,
    val is_active: Boolean = true,                // 'active' status
    val expiry_timestamp: Long,
    val role: String = "STUDENT"                  // Defaults to "STUDENT"
)
