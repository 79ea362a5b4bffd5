/*
 * Unit tests of CsvImporter.parseCsvText on inline CSV text, with no Android UI involved. They fix
 * how header names map to QuestionEntity fields, how quoted fields keep their commas and line
 * breaks, how letter answers become option text, which rows are dropped, and the defaults for
 * category and exam set ID.
 */
package com.example

import com.example.data.utils.CsvImporter
import org.junit.Assert.assertEquals
import org.junit.Test

class CsvImporterTest {
    @Test
    fun headersMapColumnsQuotedCommasStayAndLetterAnswersBecomeOptionText() {
        val csv = """
            category,question,a,b,c,d,answer,rationale
            Legal,"Which makes a contract binding?","Notary","Offer, acceptance, consideration","Cash","Seal",b,"Mutual assent, plus consideration."
        """.trimIndent()
        // single() fails unless exactly one question is parsed, so the header row must not be
        // counted as a question.
        val question = CsvImporter.parseCsvText(csv).single()
        assertEquals("Which makes a contract binding?", question.question_text)
        assertEquals("Offer, acceptance, consideration", question.option_b)
        // The letter b in the answer column is stored as option B's full text, not as the letter.
        assertEquals("Offer, acceptance, consideration", question.correct_option)
        assertEquals("Mutual assent, plus consideration.", question.explanation)
        assertEquals("Legal", question.category)
        // No targetExamSetId is passed here, and the expected ID EXAM_LEGAL_01 follows the
        // category Legal.
        assertEquals("EXAM_LEGAL_01", question.exam_set_id)
    }

    @Test
    fun aQuotedFieldKeepsItsLineBreaks() {
        // The text has three newlines but only two data rows, because the newline inside the
        // quoted explanation must not end its row.
        val csv = "question_text,option_a,option_b,option_c,option_d,correct_option,explanation,category\n" +
            "\"Which sign means fire exit?\",Green,Red,Blue,Black,A,\"Green signs mark safe routes.\nRed marks fire equipment.\",Fire\n" +
            "Second question,A2,B2,C2,D2,B,Plain,Fire"
        val questions = CsvImporter.parseCsvText(csv)
        assertEquals(listOf("Which sign means fire exit?", "Second question"), questions.map { it.question_text })
        assertEquals("Green signs mark safe routes.\nRed marks fire equipment.", questions.first().explanation)
        assertEquals("Fire", questions.first().category)
    }

    @Test
    fun shortRowsAndBlankQuestionsAreDropped() {
        val csv = """
            question_text,option_a,option_b,option_c,option_d,correct_option
            Too short,A1,B1,C1
            ,A2,B2,C2,D2,A
            Kept question,A3,B3,C3,D3,Option_C
        """.trimIndent()
        // Of three data rows, the first has 4 fields and the second a blank question, so one
        // survives; Option_C resolves to C3, and with no category column the category is General.
        val questions = CsvImporter.parseCsvText(csv, targetExamSetId = "EXAM_FIRE_01")
        assertEquals(listOf("Kept question"), questions.map { it.question_text })
        assertEquals("C3", questions.single().correct_option)
        assertEquals("General", questions.single().category)
    }
}
