/*
 * Detaches one subscriber by removing it from the publisher's b, wrapped as a no-argument function
 * so it can be handed to runDefensive.
 */
package subscriptions

import com.instabug.library.core.eventbus.eventpublisher.AbstractEventPublisher
import com.instabug.library.core.eventbus.eventpublisher.Subscriber

internal class SubscriberRemover(
    val publisher: AbstractEventPublisher,
    val subscriber: Subscriber,
) : () -> Unit {
    override fun invoke() {
        publisher.b.remove(subscriber)
    }
}
