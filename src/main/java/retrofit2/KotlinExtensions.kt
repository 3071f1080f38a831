package retrofit2

import kotlinx.coroutines.yield

// Suspends once before throwing, so the exception is delivered after resumption.
suspend fun yieldAndThrow(exception: Exception): Nothing {
    // If the job is cancelled, yield throws CancellationException instead of this exception.
    yield()
    throw exception
}
