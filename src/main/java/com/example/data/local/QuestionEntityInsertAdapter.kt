/*
 * Binds a QuestionEntity to the insert statement that QuestionDao_Impl uses for both single and
 * list inserts.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.QuestionEntity

internal class QuestionEntityInsertAdapter : EntityInsertAdapter<QuestionEntity>() {
    /**
     * OR REPLACE makes a key conflict delete the old row and insert the new one, so inserting an
     * existing question overwrites it.
     */
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `questions` (`question_id`,`exam_set_id`,`question_text`,`option_a`,`option_b`,`option_c`,`option_d`,`correct_option`,`explanation`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    /**
     * Each index must match its column's position in createQuery: 1 is question_id, through 10 for
     * category.
     */
    protected override fun bind(statement: SQLiteStatement, entity: QuestionEntity) {
        statement.bindText(1, entity.question_id)
        statement.bindText(2, entity.exam_set_id)
        statement.bindText(3, entity.question_text)
        statement.bindText(4, entity.option_a)
        statement.bindText(5, entity.option_b)
        statement.bindText(6, entity.option_c)
        statement.bindText(7, entity.option_d)
        statement.bindText(8, entity.correct_option)
        statement.bindText(9, entity.explanation)
        statement.bindText(10, entity.category)
    }
}
