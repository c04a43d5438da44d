/*
 * A Robolectric test that calls getSpecs once and requires true from it. It then reads group
 * names, one spec by id and one group's spec list back through the same repository, all built on
 * the Room SpecDao.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.idPhotoVerify.await
import com.cymezo.idPhotoVerify.db.IdPhotoDataBase
import com.cymezo.server.AppServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpecCacheTest {

    /** The spec list the home screen shows comes from the server into Room, and is read back through SpecDao. */
    @Test
    fun specsFromTheServerAreCachedInRoom() {
        AppServer.start()
        val specDao = IdPhotoDataBase.getDatabase(RuntimeEnvironment.getApplication()).specDao()
        val repository = MainRepository.getInstance(specDao)

        assertTrue(await { repository.getSpecs() })

        assertEquals(listOf("常用尺寸", "证件"), await { repository.getGroupNames() })
        // The !! fails the test if there is no spec with id 1. The expected spec is 一寸 at 295 x
        // 413 pixels, with 蓝色 among its background colours, and not selected.
        val oneInch = await { repository.findSpecById(1) }!!
        assertEquals("一寸", oneInch.specName)
        assertEquals(listOf(295, 413), oneInch.pxSize)
        assertTrue(oneInch.backColor!!.contains("蓝色"))
        assertFalse(oneInch.selected)
        // The 证件 group must hold exactly three specs.
        assertEquals(3, await { repository.getSpecInfos("证件") }.size)
    }
}
