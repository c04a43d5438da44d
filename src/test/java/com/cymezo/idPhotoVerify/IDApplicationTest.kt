package com.cymezo.idPhotoVerify

import com.billy.cc.core.component.CC
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.invoice.activity.InvoiceMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IDApplicationTest {

    /** Android starts IDApplication, which sets up what the screens expect before the first one runs. */
    @Test
    fun startSetsUpKoinStorageAndTheInvoiceComponent() {
        // Robolectric creates the manifest's application class before the test body runs, so this
        // test only checks what that start left behind.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is IDApplication)
        assertSame(app, IDApplication.instance)

        // Koin: every screen that injects a type of the app module shares one instance
        assertSame(KoinJavaComponent.get<ColorBean>(ColorBean::class.java), KoinJavaComponent.get<ColorBean>(ColorBean::class.java))

        // MMKV is initialised: the preferences write and read back
        AppPrefs().setLaunch(true)
        assertTrue(AppPrefs().isLaunch())

        // the invoice component is registered on the component bus: calling it opens the invoice screen
        CC.obtainBuilder("GomponentInvoice").setActionName("showActivityInvoice").addParam("userKey", "k").build().call()
        // Only the started intent is checked. The invoice screen itself is never created here, and
        // the intent is read from the application's shadow.
        assertEquals(InvoiceMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
