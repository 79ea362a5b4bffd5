/*
 * Manages sign-in and the two-day trial gate for the exam app, and publishes the result as a
 * single AuthState flow for the UI. It keeps the session and trial facts in private
 * SharedPreferences and user records in the repository, and it rebuilds the state from both at
 * start-up, on refresh and on return to the dashboard. Login, logout and PIN unlock write those
 * preferences and then set the state. A loop started at construction keeps demoting an
 * authenticated session to PinCodeRequired once the trial has lapsed, unless the in-memory
 * pinPromptDismissed flag is set.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.ExamDatabase
import com.example.data.model.UserEntity
import com.example.data.repository.MockExamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The keys trial_start_time, is_app_unlocked, is_registered and registered_user_id live in
     * this file, and every method here reads them fresh rather than caching them.
     */
    private val prefs: SharedPreferences = application.getSharedPreferences("mock_exam_auth_prefs", Context.MODE_PRIVATE)

    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    private val repository = MockExamRepository(ExamDatabase.getDatabase(application))

    companion object {
        const val MASTER_PIN = "00000000000"
        // This equals 172,800,000 ms, and both the trial check and the countdown text measure
        // against it.
        const val TWO_DAYS_MS = 2 * 24 * 60 * 60 * 1000L
    }

    // Flag to gracefully dismiss pop-up temporarily if user clicks "Return to Dashboard"
    private var pinPromptDismissed = false

    init {
        // Seeding runs before the session lookup, so getUserById sees the seeded rows. The trial
        // start is written only when the key is missing, which keeps the first launch as the fixed
        // origin of the trial.
        viewModelScope.launch {
            // Seed default data on first init
            repository.seedDefaultDataIfEmpty(application)

            // Initialize or retrieve trial start time from preferences
            if (!prefs.contains("trial_start_time")) {
                prefs.edit()
                    .putLong("trial_start_time", System.currentTimeMillis())
                    .apply()
            }

            val isRegistered = prefs.getBoolean("is_registered", false)
            val registeredPhone = prefs.getString("registered_user_id", null)
            
            // A stored user whose row no longer exists falls back to Idle, the same as a device
            // that was never registered.
            if (isRegistered && !registeredPhone.isNullOrEmpty()) {
                val user = repository.getUserById(registeredPhone)
                if (user != null) {
                    // Check evaluator 2-Day trial expiration status
                    if (!isTrialValid() && !pinPromptDismissed) {
                        _authState.value = AuthState.PinCodeRequired
                    } else {
                        _authState.value = sessionStateFor(user)
                    }
                } else {
                    _authState.value = AuthState.Idle
                }
            } else {
                _authState.value = AuthState.Idle
            }

            // Periodically check trial boundary changes for foreground and multi-day live running sessions
            while (true) {
                kotlinx.coroutines.delay(5000) // Check every 5 seconds
                checkCurrentSessionExpiry()
            }
        }
    }

    /**
     * This is null in every state except Authenticated, including PinCodeRequired, and
     * unlockWithPin relies on that.
     */
    val currentUser: UserEntity?
        get() {
            val state = authState.value
            return if (state is AuthState.Authenticated) state.user else null
        }

    /**
     * A stored user whom the admin has blocked, or whose expiry_timestamp has passed, gets
     * AccountExpired instead of a session.
     */
    private fun sessionStateFor(user: UserEntity): AuthState =
        if (!user.is_active || user.expiry_timestamp < System.currentTimeMillis()) {
            AuthState.AccountExpired
        } else {
            AuthState.Authenticated(user)
        }

    /**
     * Once the unlock flag is written it takes priority over the clock for good. A missing start
     * time defaults to now, which gives an elapsed time of 0 and therefore a valid trial.
     */
    fun isTrialValid(): Boolean {
        val isUnlocked = prefs.getBoolean("is_app_unlocked", false)
        if (isUnlocked) return true

        val startTime = prefs.getLong("trial_start_time", System.currentTimeMillis())
        val elapsed = System.currentTimeMillis() - startTime
        return elapsed < TWO_DAYS_MS
    }

    fun checkCurrentSessionExpiry() {
        val currentState = _authState.value
        if (currentState is AuthState.Authenticated) {
            if (!isTrialValid() && !pinPromptDismissed) {
                _authState.value = AuthState.PinCodeRequired
            }
        }
    }

    /**
     * The preferences are read on the caller's thread, and only the database lookup is deferred,
     * so a logout made afterwards does not change which user this call restores.
     */
    fun refreshUserSession() {
        val isRegistered = prefs.getBoolean("is_registered", false)
        val registeredPhone = prefs.getString("registered_user_id", null)
        viewModelScope.launch {
            if (isRegistered && !registeredPhone.isNullOrEmpty()) {
                val user = repository.getUserById(registeredPhone)
                if (user != null) {
                    if (!isTrialValid() && !pinPromptDismissed) {
                        _authState.value = AuthState.PinCodeRequired
                    } else {
                        _authState.value = sessionStateFor(user)
                    }
                } else {
                    _authState.value = AuthState.Idle
                }
            } else {
                _authState.value = AuthState.Idle
            }
        }
    }

    /**
     * Division is integer and truncates. For example, 30 hours remaining gives "1 Day 6h
     * Remaining", 50 hours gives "2 Days 2h Remaining", and 50 minutes gives totalHours 0, which
     * shows as "0 Hours Remaining".
     */
    fun getRemainingAccessText(): String {
        val isUnlocked = prefs.getBoolean("is_app_unlocked", false)
        if (isUnlocked) return "Lifetime Access Unlocked"

        val startTime = prefs.getLong("trial_start_time", System.currentTimeMillis())
        val elapsed = System.currentTimeMillis() - startTime
        val remainingMs = TWO_DAYS_MS - elapsed

        if (remainingMs <= 0) return "Trial Expired"

        val totalHours = remainingMs / (60 * 60 * 1000)
        val days = totalHours / 24
        val hours = totalHours % 24

        return if (days > 0) {
            "$days Day${if (days > 1) "s" else ""} ${hours}h Remaining"
        } else {
            "$hours Hours Remaining"
        }
    }

    /**
     * Setting the flag first makes the restore below skip the trial check, and it keeps the
     * five-second loop quiet until logout, unlock or requestPinUnlock clears it.
     */
    fun returnToDashboard() {
        pinPromptDismissed = true
        val isRegistered = prefs.getBoolean("is_registered", false)
        val registeredPhone = prefs.getString("registered_user_id", null)
        viewModelScope.launch {
            if (isRegistered && !registeredPhone.isNullOrEmpty()) {
                val user = repository.getUserById(registeredPhone)
                if (user != null) {
                    _authState.value = sessionStateFor(user)
                } else {
                    _authState.value = AuthState.Idle
                }
            } else {
                _authState.value = AuthState.Idle
            }
        }
    }

    /**
     * The code adds year, month and day as integers rather than joining their digits, then adds
     * the digit sum of the phone. Non-digits such as "+" or spaces are dropped, so "08-12" adds
     * 11.
     */
    fun calculateTodayPin(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        val phoneSum = digits.sumOf { it.toString().toInt() }
        val calendar = java.util.Calendar.getInstance()
        val year = calendar.get(java.util.Calendar.YEAR)
        val month = calendar.get(java.util.Calendar.MONTH) + 1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        val datePart = year + month + day
        return "${datePart + phoneSum}"
    }

    /**
     * This accepts any of four exact matches on the trimmed input. Those are the constant, the
     * day's computed code, that code with the fixed suffix appended, and the candidate phone
     * itself. Comparison is case-sensitive.
     */
    fun unlockWithPin(pinInput: String, candidatePhone: String = MASTER_PIN): Boolean {
        val cleanPin = pinInput.trim()
        val todayPinStr = calculateTodayPin(candidatePhone)
        val lifetimePinStr = "${todayPinStr}LIFETIME_PIN_SUFFIX"

        if (cleanPin == MASTER_PIN || cleanPin == todayPinStr || cleanPin == lifetimePinStr || cleanPin == candidatePhone) {
            prefs.edit().putBoolean("is_app_unlocked", true).apply()
            pinPromptDismissed = false
            // If the state was PinCodeRequired, currentUser is null, so the session is restored
            // from preferences through returnToDashboard. That sets pinPromptDismissed back to
            // true, and the state changes only after this method has already returned true.
            val user = currentUser
            if (user != null) {
                _authState.value = AuthState.Authenticated(user)
            } else {
                returnToDashboard()
            }
            return true
        }
        return false
    }

    /**
     * Blank-field validation happens synchronously, so the Error state appears without any Loading
     * step.
     */
    fun loginToExam(fullName: String, phone: String, country: String, password: String = "") {
        val cleanName = fullName.trim()
        val cleanPhone = phone.trim()
        val cleanCountry = country.trim()

        if (cleanName.isBlank() || cleanPhone.isBlank() || cleanCountry.isBlank()) {
            _authState.value = AuthState.Error("Please fill in all fields: Full Name, Phone Number, and Country.")
            return
        }

        viewModelScope.launch {
            _authState.value = AuthState.Loading
            
            // Auto-register user in the database if this is their first time
            var user = repository.getUserById(cleanPhone)
            // An account that the admin created with a password opens only with that password.
            if (user != null && user.password_hash != "nopass" && user.password_hash != password.trim()) {
                _authState.value = AuthState.Error("Incorrect password for this account.")
                return@launch
            }
            val customDisplayName = "$cleanName ($cleanCountry)"
            // A first login creates an active STUDENT record keyed by the phone number. A
            // returning user keeps the stored name, so a new name or country typed at login is
            // ignored.
            if (user == null) {
                user = UserEntity(
                    user_id = cleanPhone,
                    password_hash = "nopass",
                    full_name = customDisplayName,
                    is_active = true,
                    expiry_timestamp = 4070908800000L,
                    role = "STUDENT"
                )
                repository.insertUser(user)
            }

            // Registration is saved before the trial check, so a user sent to the PIN screen is
            // still restored by returnToDashboard or after the app restarts.
            prefs.edit()
                .putBoolean("is_registered", true)
                .putString("registered_user_id", cleanPhone)
                .apply()
                
            // 2-Day trial evaluator verification right at authentication
            if (!isTrialValid() && !pinPromptDismissed) {
                _authState.value = AuthState.PinCodeRequired
            } else {
                // An existing user whose account is blocked or past its expiry gets AccountExpired
                // here instead of a session.
                _authState.value = sessionStateFor(user)
            }
        }
    }

    /**
     * Only the registration keys are cleared. The trial start time and the unlock flag survive
     * logout, so the next user on the device inherits the same trial state.
     */
    fun logout() {
        pinPromptDismissed = false
        prefs.edit()
            .putBoolean("is_registered", false)
            .remove("registered_user_id")
            .apply()
        _authState.value = AuthState.Idle
    }

    /**
     * This leaves any state other than Error untouched, so it is safe to call after any screen
     * dismissal.
     */
    fun clearError() {
        if (_authState.value is AuthState.Error) {
            _authState.value = AuthState.Idle
        }
    }

    /**
     * The prompt is shown even while the trial is valid, and clearing the flag lets later trial
     * checks prompt again.
     */
    fun requestPinUnlock() {
        pinPromptDismissed = false
        _authState.value = AuthState.PinCodeRequired
    }
}
