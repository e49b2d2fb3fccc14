package app.reflection

class GuardedThrowableMapper(private val mapper: Function1<Throwable, Throwable>) : Function1<Throwable, Throwable?> {
    override fun invoke(it: Throwable): Throwable? {
        val result = runCatching(it, mapper)
        // A throwing mapper and a rejected message both yield null, never an exception.
        return if (result.isSuccess) result.getOrNull() else null
    }

    private companion object {
        // Keeps the mapped throwable only when it carries the original message or the original's description
        fun runCatching(it: Throwable, mapper: Function1<Throwable, Throwable>): Result<Throwable?> {
            return runCatching {
                // Two null messages count as equal, so a null-message mapping is kept.
                mapper(it).takeIf { mapped -> it.message == mapped.message || mapped.message == it.toString() }
            }
        }
    }
}
