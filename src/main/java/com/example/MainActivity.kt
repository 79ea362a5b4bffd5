/*
 * Hosts the app's single Compose screen tree: the activity owns three view models and hands the
 * same instances to the navigation graph, which draws inside the app theme on a full-screen
 * surface using the theme's background colour.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.example.ui.navigation.AppNavGraph
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.AdminViewModel
import com.example.ui.viewmodel.AuthViewModel
import com.example.ui.viewmodel.ExamViewModel

class MainActivity : ComponentActivity() {
    /**
     * Each view model is created lazily on first access, scoped to this activity and kept across
     * configuration changes, so rotating the device keeps auth, admin and exam state.
     */
    private val authViewModel: AuthViewModel by viewModels()
    private val adminViewModel: AdminViewModel by viewModels()
    private val examViewModel: ExamViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content is laid out edge to edge from the first frame.
        enableEdgeToEdge()
        setContent {
            MyApplicationTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Every screen reached through the graph shares these three instances rather
                    // than creating its own.
                    AppNavGraph(
                        authViewModel = authViewModel,
                        adminViewModel = adminViewModel,
                        examViewModel = examViewModel
                    )
                }
            }
        }
    }
}
