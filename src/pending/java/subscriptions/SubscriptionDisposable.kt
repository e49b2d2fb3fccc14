/*
 * Ends a subscription on dispose by handing a SubscriberRemover for this publisher and subscriber
 * to the publisher's exception handler through runDefensive, instead of removing it directly.
 */
package subscriptions

import com.instabug.library.core.eventbus.eventpublisher.AbstractEventPublisher
import com.instabug.library.core.eventbus.eventpublisher.IBGDisposable
import com.instabug.library.core.eventbus.eventpublisher.Subscriber

internal class SubscriptionDisposable(
    private val publisher: AbstractEventPublisher,
    private val subscriber: Subscriber,
) : IBGDisposable {
    override fun dispose() {
        publisher.exceptionHandler.runDefensive(SubscriberRemover(publisher, subscriber))
    }
}
