/*
 * Checks that BackendMarkupSuppressor keeps suppressing while any suppression lifetime is alive,
 * fires its onRelease callback once when the last of them ends, and drops every suppression when
 * its owner lifetime terminates.
 */
package com.jetbrains.rdserver.daemon

import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendMarkupSuppressorTest {
  @Test
  fun `overlapping suppressions hold until the last is released`() {
    val owner = Lifetime.Eternal.createNestedDef()
    val suppressor = BackendMarkupSuppressor(owner.lifetime)
    var releases = 0
    suppressor.onRelease { releases++ }
    val first = Lifetime.Eternal.createNestedDef()
    val second = Lifetime.Eternal.createNestedDef()
    suppressor.suppress(first.lifetime, "first")
    suppressor.suppress(second.lifetime, "second")
    // Ending first leaves second alive, so suppression holds and no release fires; ending second
    // then fires exactly one release.
    first.terminate()
    assertTrue(suppressor.shouldSuppress())
    assertEquals(0, releases)
    second.terminate()
    assertFalse(suppressor.shouldSuppress())
    assertEquals(1, releases)

    // An Eternal lifetime never ends, so only terminating the owner can lift this suppression.
    suppressor.suppress(Lifetime.Eternal, "until the owner ends")
    assertTrue(suppressor.shouldSuppress())
    owner.terminate()
    assertFalse(suppressor.shouldSuppress())
  }
}
