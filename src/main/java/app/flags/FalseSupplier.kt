package app.flags

/** Function that always returns false */
object FalseSupplier : () -> Boolean {
    /**
     * One shared instance serves every caller, since it holds no state.
     */
    override fun invoke(): Boolean = false
}
