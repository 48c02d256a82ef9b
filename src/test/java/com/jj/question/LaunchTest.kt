/*
 * Smoke test that SplashActivity is created, started and resumed under Robolectric and that its
 * layout, holding the activity_splash view, is inflated.
 */
package com.jj.question

import com.jj.question.ui.splash.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsItsLayout() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(activity.findViewById(R.id.activity_splash))
    }
}
