package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ExamDatabase_Impl : ExamDatabase() {
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _questionDao: Lazy<QuestionDao> = lazy {
    QuestionDao_Impl(this)
  }

  private val _examSetDao: Lazy<ExamSetDao> = lazy {
    ExamSetDao_Impl(this)
  }

  private val _examAttemptDao: Lazy<ExamAttemptDao> = lazy {
    ExamAttemptDao_Impl(this)
  }

  private val _bookDao: Lazy<BookDao> = lazy {
    BookDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "df7155930aa5dc165905a2e1908bf668", "e803b53c624ced3fb2337a916a921ae0") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` TEXT NOT NULL, `password_hash` TEXT NOT NULL, `full_name` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `expiry_timestamp` INTEGER NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`user_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`question_id` TEXT NOT NULL, `exam_set_id` TEXT NOT NULL, `question_text` TEXT NOT NULL, `option_a` TEXT NOT NULL, `option_b` TEXT NOT NULL, `option_c` TEXT NOT NULL, `option_d` TEXT NOT NULL, `correct_option` TEXT NOT NULL, `explanation` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`question_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exam_sets` (`set_id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `duration_minutes` INTEGER NOT NULL, `total_questions` INTEGER NOT NULL, `passing_percentage` INTEGER NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`set_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exam_attempts` (`attempt_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `exam_set_id` TEXT NOT NULL, `exam_title` TEXT NOT NULL, `score` INTEGER NOT NULL, `total_questions` INTEGER NOT NULL, `passed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `answers_json` TEXT NOT NULL, PRIMARY KEY(`attempt_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `books` (`book_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `category` TEXT NOT NULL, `description` TEXT NOT NULL, `pdf_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `page_count` INTEGER NOT NULL, `file_size_mb` TEXT NOT NULL, `created_at` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df7155930aa5dc165905a2e1908bf668')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `questions`")
        connection.execSQL("DROP TABLE IF EXISTS `exam_sets`")
        connection.execSQL("DROP TABLE IF EXISTS `exam_attempts`")
        connection.execSQL("DROP TABLE IF EXISTS `books`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsers.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("password_hash", TableInfo.Column("password_hash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("full_name", TableInfo.Column("full_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("expiry_timestamp", TableInfo.Column("expiry_timestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.data.model.UserEntity).
              | Expected:
              |${_infoUsers}
              | Found:
              |${_existingUsers}
              """.trimMargin())
        }
        val _columnsQuestions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQuestions.put("question_id", TableInfo.Column("question_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("exam_set_id", TableInfo.Column("exam_set_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("question_text", TableInfo.Column("question_text", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("option_a", TableInfo.Column("option_a", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("option_b", TableInfo.Column("option_b", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("option_c", TableInfo.Column("option_c", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("option_d", TableInfo.Column("option_d", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("correct_option", TableInfo.Column("correct_option", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("explanation", TableInfo.Column("explanation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuestions.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQuestions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuestions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuestions: TableInfo = TableInfo("questions", _columnsQuestions,
            _foreignKeysQuestions, _indicesQuestions)
        val _existingQuestions: TableInfo = read(connection, "questions")
        if (!_infoQuestions.equals(_existingQuestions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |questions(com.example.data.model.QuestionEntity).
              | Expected:
              |${_infoQuestions}
              | Found:
              |${_existingQuestions}
              """.trimMargin())
        }
        val _columnsExamSets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExamSets.put("set_id", TableInfo.Column("set_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("duration_minutes", TableInfo.Column("duration_minutes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("total_questions", TableInfo.Column("total_questions", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("passing_percentage", TableInfo.Column("passing_percentage",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamSets.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExamSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExamSets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExamSets: TableInfo = TableInfo("exam_sets", _columnsExamSets,
            _foreignKeysExamSets, _indicesExamSets)
        val _existingExamSets: TableInfo = read(connection, "exam_sets")
        if (!_infoExamSets.equals(_existingExamSets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exam_sets(com.example.data.model.ExamSetEntity).
              | Expected:
              |${_infoExamSets}
              | Found:
              |${_existingExamSets}
              """.trimMargin())
        }
        val _columnsExamAttempts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExamAttempts.put("attempt_id", TableInfo.Column("attempt_id", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("exam_set_id", TableInfo.Column("exam_set_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("exam_title", TableInfo.Column("exam_title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("score", TableInfo.Column("score", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("total_questions", TableInfo.Column("total_questions", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("passed", TableInfo.Column("passed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExamAttempts.put("answers_json", TableInfo.Column("answers_json", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExamAttempts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExamAttempts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExamAttempts: TableInfo = TableInfo("exam_attempts", _columnsExamAttempts,
            _foreignKeysExamAttempts, _indicesExamAttempts)
        val _existingExamAttempts: TableInfo = read(connection, "exam_attempts")
        if (!_infoExamAttempts.equals(_existingExamAttempts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exam_attempts(com.example.data.model.ExamAttemptEntity).
              | Expected:
              |${_infoExamAttempts}
              | Found:
              |${_existingExamAttempts}
              """.trimMargin())
        }
        val _columnsBooks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBooks.put("book_id", TableInfo.Column("book_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("author", TableInfo.Column("author", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("pdf_url", TableInfo.Column("pdf_url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("cover_image_url", TableInfo.Column("cover_image_url", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("page_count", TableInfo.Column("page_count", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("file_size_mb", TableInfo.Column("file_size_mb", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBooks.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBooks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBooks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBooks: TableInfo = TableInfo("books", _columnsBooks, _foreignKeysBooks,
            _indicesBooks)
        val _existingBooks: TableInfo = read(connection, "books")
        if (!_infoBooks.equals(_existingBooks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |books(com.example.data.model.BookEntity).
              | Expected:
              |${_infoBooks}
              | Found:
              |${_existingBooks}
              """.trimMargin())
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "questions",
        "exam_sets", "exam_attempts", "books")
  }

  public override fun clearAllTables() {
    super.performClear(false, "users", "questions", "exam_sets", "exam_attempts", "books")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QuestionDao::class, QuestionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamSetDao::class, ExamSetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExamAttemptDao::class, ExamAttemptDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BookDao::class, BookDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun userDao(): UserDao = _userDao.value

  public override fun questionDao(): QuestionDao = _questionDao.value

  public override fun examSetDao(): ExamSetDao = _examSetDao.value

  public override fun examAttemptDao(): ExamAttemptDao = _examAttemptDao.value

  public override fun bookDao(): BookDao = _bookDao.value
}
