/*
 * Holds one book's catalogue record; every field except title has a default value.
 */
package com.example.data.model

/**
 * created_at takes System.currentTimeMillis() at construction unless it is passed in.
 */
data class BookEntity(
    val book_id: Long = 0,
    val title: String,
    val author: String = "Acme Training Institute",
    val category: String = "Safety & Environmental Books",
    val description: String = "",
    val pdf_url: String = "",
    val cover_image_url: String = "",
    val page_count: Int = 120,
    val file_size_mb: String = "4.5 MB",
    val created_at: Long = System.currentTimeMillis()
)
