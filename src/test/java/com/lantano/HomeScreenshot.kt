package com.lantano

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: README's command that starts the app and saves its home screen to target/home.png.
 * Surefire leaves it out of `mvn test`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenshot {
    private val app = newApp()

    @get:Rule
    val rules = appRules(app)

    @Test
    fun saveHomeScreen() {
        app.awaitStart()
        // Past the splash's 1.5 s on a fresh start.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        app.waitForIdle()
        val window = app.activity.window
        val bitmap = Bitmap.createBitmap(
            window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888
        )
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        File(System.getProperty("screenshot", "target/home.png")).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
