/*
 * A Robolectric test of MainRepository's user calls. Before each test the repository is built on
 * the Room database's SpecDao. getUserId supplies a key that is put into HttpProvider.instance.
 * getUserInfo is then called twice, so the two calls differ only in the key that is set.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.await
import com.cymezo.idPhotoVerify.db.IdPhotoDataBase
import com.cymezo.server.AppServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainRepositoryTest {

    private lateinit var repository: MainRepository

    @Before
    fun setUp() {
        AppServer.start()
        repository = MainRepository.getInstance(IdPhotoDataBase.getDatabase(RuntimeEnvironment.getApplication()).specDao())
    }

    /** A new user key, sent by HttpProvider in its header, names that user; a key the server doesn't know gets its restart message. */
    @Test
    fun userInfoFollowsTheKeyHttpProviderSends() {
        val key = await { repository.getUserId() }.user_key
        HttpProvider.instance.setUserKey(key)
        val info = await { repository.getUserInfo() }
        assertEquals(200, info.code)
        // A freshly created user has no bound account.
        assertFalse(info.result!!.whether_bind_account)

        HttpProvider.instance.setUserKey("unknown-key")
        val stale = await { repository.getUserInfo() }
        // An unknown key still yields a response object rather than a thrown error: its result is
        // null and its error text is set.
        assertNull(stale.result)
        assertTrue(stale.error!!.contains("重启"))
    }
}
