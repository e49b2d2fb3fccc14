// Stand-in for the editor SDK's seeded random interface (served nowhere).
package ly.img.android.pesdk.backend.random

interface SeedRandom {
    var seed: Long
}

/** Adds this random to [pool] (so a text design can reseed all of them) and returns it. */
infix fun <T : SeedRandom> T.alsoAddTo(pool: MutableCollection<in T>): T = also { pool.add(it) }
