/*
 * Hosts the app's single Compose screen. It holds the system splash screen until stored user
 * preferences have loaded and, on a fresh launch, a 1.5-second delay has passed. The view model it
 * creates is read by both the splash condition and the UI.
 */
package com.lantano

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lantano.data.UserPreferencesRepository
import com.lantano.ui.BilyApp
import com.lantano.ui.BilyViewModel
import com.lantano.ui.BilyViewModelFactory
import com.lantano.ui.theme.BilyTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Built on first access. ViewModelProvider ties it to this activity, so a recreated activity
     * gets the same instance rather than a new one.
     */
    val viewModel: BilyViewModel by lazy {
        val userPreferencesRepository =
            UserPreferencesRepository(applicationContext.getDataStore())
        BilyViewModelFactory(userPreferencesRepository).let {
            ViewModelProvider(this, it)[BilyViewModel::class.java]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // False when the activity is recreated from saved state, so the splash then waits only for
        // preferences to load.
        var showSplashScreen = savedInstanceState == null
        lifecycleScope.launch {
            delay(1500)  // Wait 1.5 seconds
            showSplashScreen = false  // Mark the splash screen as completed
        }
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition {
            if (!viewModel.uiState.value.preferencesLoaded)
                return@setKeepOnScreenCondition true
            return@setKeepOnScreenCondition showSplashScreen
        }
        setContent {
            BilyTheme {
                BilyApp(viewModel)
            }
        }
    }
}
