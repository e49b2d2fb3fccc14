/*
 * Exposes venue connection, live mixes, events, schedules and feedback as Kotlin flows, built on
 * the Pririto network and player SDK and a RealmService. connectVenue sets pendingVenueId. Once a
 * venue list arrives, it connects the network and hands a channel to a ConnectionListener;
 * disconnectVenue removes the listeners and clears both venue ids. Assigning connectedVenueId
 * pushes the value into connectedVenueFlow, which connectionStatus combines with the media player
 * state. The schedule and event flows loop on the injected clock, sleeping until the next start or
 * end time so collectors see changes without polling.
 */
package com.jalrovio.android.module.stream.data

import android.Manifest
import androidx.annotation.RequiresPermission
import androidx.annotation.VisibleForTesting
import callback.VenueListCallback
import com.pririto.sdk.api.Pririto
import com.pririto.sdk.api.PriritoNetwork
import com.pririto.sdk.api.PriritoPlayer
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.data.StartEndScheduleItem
import com.jalrovio.android.module.common.data.StartScheduleItem
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.realm.RealmService
import com.jalrovio.android.module.stream.data.rest.RestController
import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ConnectionListener
import org.threeten.bp.ZoneId

/**
 * The two factories are called at every use instead of being held, so each network or player call
 * acts on whatever instance the factory returns at that moment; userFlow is only passed on to
 * RealmService.
 */
class StreamRepository(
    val realmApp: App,
    userFlow: Flow<User?>,
    var pririToNetworkInstanceFactory: () -> PriritoNetwork,
    var pririToPlayerInstanceFactory: () -> PriritoPlayer,
    var restController: RestController,
    var mediaPlayer: MediaPlayer,
    val mediaPlayerController: LiveStreamMediaPlayerController,
    val clock: Clock,
    val configuration: StreamModule.Configuration
) {
    /**
     * replay = 1 lets each new collector receive the latest venue id at once; until
     * connectedVenueId is first assigned it holds nothing, so connectionStatus emits nothing
     * before then.
     */
    internal val connectedVenueFlow = MutableSharedFlow<String?>(replay = 1)

    /**
     * Venue that connectVenue targets; while it is null, connectVenue returns an empty flow and
     * isVenueConnected is false.
     */
    var configuredVenueId: String? = null
    /**
     * Mix index passed to togglePlay when connectVenue is called for the venue already connected;
     * when null, the first active mix (index 0) is used.
     */
    var configuredMixIndex: Int? = null
    /**
     * Non-null while a connection attempt is under way and cleared by disconnectVenue; while it is
     * set, a Disabled player state neither triggers a disconnect nor reports Disconnected.
     */
    var pendingVenueId: String? = null
        internal set
    /**
     * Assigned by the onEach in currentScheduleItem(), so it only follows the clock while that
     * flow is being collected.
     */
    var currentScheduleItem: StreamMediaScheduleItem? = null
        private set
    /**
     * Each assignment launches its own Main coroutine to emit, so connectedVenueFlow receives the
     * new value after the setter returns, not inside it.
     */
    var connectedVenueId: String? = null
        internal set(value) {
            field = value
            CoroutineScope(Dispatchers.Main).launch {
                connectedVenueFlow.emit(value)
            }
        }

    @VisibleForTesting
    var realmService: RealmService

    init {
        // Disconnect from the venue if the media player is disabled while no venue is pending
        CoroutineScope(Dispatchers.Main).launch {
            // The first collected state is checked too, so a player that is already Disabled with
            // no pending venue disconnects right away; a pending venue suppresses this, so an
            // attempt in progress is not torn down.
            mediaPlayer.state.collect { state ->
                if (state == MediaPlayer.State.Disabled &&
                    pendingVenueId == null
                ) {
                    disconnectVenue()
                }
            }
        }
        realmService = RealmService(realmApp = realmApp, userFlow = userFlow)
    }

    fun realmErrors(): Flow<Throwable> = realmService.realmErrors()

    fun activeListeners(): Flow<Long> = realmService.activeListeners()

    /**
     * Connects to a venue
     * @param play If true, the media player will start playing immediately upon joining the venue.
     * @return A flow of available live stream mixes.
     */
    @RequiresPermission(
        allOf = [
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        ]
    )
    /**
     * The steps before the return run at call time: a disconnect of another venue, initPririto,
     * and setting pendingVenueId. The network connect itself only happens once the returned flow
     * is collected.
     */
    fun connectVenue(play: Boolean = true): Flow<List<StreamingMix>> {
        // This local shadows the property, which is only assigned after initPririto() and any
        // disconnect of a different venue.
        val pendingVenueId = configuredVenueId ?: return emptyFlow()
        // Already connected to the configured venue: the current mixes are returned as a one-shot
        // flow instead of reconnecting.
        if (connectedVenueId == pendingVenueId) {
            // Indexes are assigned after filtering, so they count only active mixes. For example,
            // with [A inactive, B active, C active], B gets index 0 and C gets index 1. A missing
            // show or mix list yields an empty list.
            val mixes = pririToPlayerInstanceFactory()
                .priritoShow
                ?.mixes
                ?.filter { it.isActive }
                ?.mapIndexed { index, priritoMix ->
                    StreamingMix(
                        index = index,
                        name = priritoMix.name,
                        description = priritoMix.description,
                        imageUrl = priritoMix.imageUrl
                    )
                }
                ?.also {
                    // togglePlay is only called when play is requested and at least one active mix
                    // exists, using configuredMixIndex or else the first active mix.
                    if (play && it.isNotEmpty()) {
                        mediaPlayerController.togglePlay(
                            configuredMixIndex ?: it.first().index
                        )
                    }
                } ?: emptyList()
            return flowOf(mixes)
        } else if (connectedVenueId != null) {
            // disconnectVenue sets connectedVenueId to null, so connectedVenueFlow emits null
            // before the new attempt begins.
            disconnectVenue()
        }

        initPririto()
        // From here until disconnectVenue clears it, connectionStatus reports Connecting unless a
        // venue is connected and the player is not Disabled.
        this.pendingVenueId = pendingVenueId
        return venues()
            // Connect once the venue list has been received
            .take(1)
            .transformLatest {
                // The venue list itself is not used. With take(1) this block runs at most once, so
                // transformLatest never has an earlier inner flow to cancel.
                emitAll(
                    callbackFlow {
                        val network = pririToNetworkInstanceFactory()

                        // An existing connection is dropped and the player paused and detached
                        // from its show listener, so connect() starts from a disconnected network.
                        if (network.isConnected) {
                            network.disconnect()
                            pririToPlayerInstanceFactory().pause()
                            pririToPlayerInstanceFactory().unregisterPriritoShowListener()
                        }
                        // Removing the status listener before registering a new one stops a
                        // listener from an earlier attempt from receiving further status changes.
                        network.unregisterPriritoNetworkStatusListener()

                        // The property is read here, when the flow is collected, not when
                        // connectVenue was called.
                        network.connect(this@StreamRepository.pendingVenueId)
                        // ConnectionListener gets this channel, so whatever it sends is what
                        // collectors of the returned flow receive; play is handed on to it.
                        network.registerPriritoNetworkStatusListener(
                            ConnectionListener(
                                streamRepository = this@StreamRepository,
                                channel = this,
                                play = play
                            )
                        )
                        // Cancelling the collector unregisters both listeners but leaves the
                        // network connected; only disconnectVenue disconnects it.
                        awaitClose {
                            network.unregisterPriritoNetworkStatusListener()
                            pririToPlayerInstanceFactory().unregisterPriritoShowListener()
                        }
                    }
                )
            }
    }

    /**
     * @return connected venue flow
     */
    fun connectedVenue(): Flow<String?> = connectedVenueFlow

    /**
     * @return connection status flow
     */
    fun connectionStatus(): Flow<ConnectionStatus> {
        // pendingVenueId is read as a plain property, so a change to it only shows when
        // connectedVenueFlow or the player state next emits. The cases, in order: a venue with a
        // non-Disabled player gives Connected; otherwise a pending venue gives Connecting;
        // otherwise no venue, or a non-Disabled player, gives Disconnected; the remaining case, a
        // venue with a Disabled player and nothing pending, gives Connecting.
        return connectedVenueFlow.combine(mediaPlayer.state) { venueId, state ->
            when {
                venueId != null && state != MediaPlayer.State.Disabled ->
                    ConnectionStatus.Connected
                pendingVenueId != null -> ConnectionStatus.Connecting
                venueId == null || state != MediaPlayer.State.Disabled ->
                    ConnectionStatus.Disconnected
                else -> ConnectionStatus.Connecting
            }
        }
    }

    /**
     * Each new schedule list restarts the loop below and cancels the previous wait. Times are
     * epoch milliseconds, compared with clock.time and used directly as delay durations.
     */
    fun currentScheduleItem(): Flow<StreamMediaScheduleItem?> = schedule()
        .transformLatest { scheduleItems ->
            emitAll(
                flow {
                    var currentScheduleItem: StreamMediaScheduleItem?
                    var nextScheduleItem: StreamMediaScheduleItem?
                    do {
                        // An item is current when start <= now < end; if items overlap, the first
                        // one in list order wins.
                        currentScheduleItem =
                            scheduleItems.firstOrNull {
                                it.startTime <= clock.time &&
                                        it.endTime > clock.time
                            }
                        if (currentScheduleItem != null) {
                            emit(currentScheduleItem)
                            // Sleeps until the current item ends, then re-evaluates; for example,
                            // an item ending 90000 ms from now is checked again after 90000 ms.
                            delay(currentScheduleItem.endTime - clock.time)
                            continue
                        }

                        // For example, with items 10:00–11:00 and 11:30–12:00 at 11:10, there is
                        // no current item, so null is emitted and the loop waits 20 minutes for
                        // the second item.
                        nextScheduleItem =
                            scheduleItems
                                .sortedBy { it.startTime }
                                .firstOrNull {
                                    it.startTime >= clock.time
                                }
                        if (nextScheduleItem != null) {
                            // Nothing is playing until the next item starts
                            emit(null)
                            delay(nextScheduleItem.startTime - clock.time)
                            continue
                        }

                        // No current or later item remains, so null is emitted once and the inner
                        // flow completes until the schedule emits again.
                        currentScheduleItem = null
                        emit(currentScheduleItem)
                        break
                    } while (true)
                }.onEach {
                    // This sits outside the flow block, so it assigns the repository property, not
                    // the loop's local variable.
                    currentScheduleItem = it
                }
            )
        }

    /**
     * Disconnects from a venue
     */
    fun disconnectVenue() {
        // The network factory is called once here, so isConnected, disconnect and the listener
        // removal all act on the same instance.
        pririToNetworkInstanceFactory().run {
            if (isConnected) {
                disconnect()
            }
            unregisterPriritoNetworkStatusListener()
        }
        pririToPlayerInstanceFactory().unregisterPriritoShowListener()

        // Clearing connectedVenueId also emits null on connectedVenueFlow through its setter.
        pendingVenueId = null
        connectedVenueId = null
    }

    /**
     * @param id If omitted, the first event is used
     * @return StreamEvent
     */
    fun event(id: String? = null): Flow<StreamEvent?> = realmService
        .events()
        .map { events ->
            if (id != null) {
                // Gives null when the list is empty or no event has the given id; this is
                // evaluated again on every Realm emission.
                events.firstOrNull { it.id == id }
            } else {
                events.firstOrNull()
            }
        }

    /**
     * @param updateWithActiveTimePeriod Only report events with an active time period
     * @param includeUpcoming Only work if updateWithActiveTimePeriod is true, includes events that
     * have not ended yet
     * @param includePast Only work if updateWithActiveTimePeriod is true, includes events that
     * have already ended
     *
     * @return Flow of stream events including schedule metadata
     */
    fun events(
        updateWithActiveTimePeriod: Boolean = true,
        includeUpcoming: Boolean = true,
        includePast: Boolean = true
    ): Flow<List<StreamEvent>> =
        if (updateWithActiveTimePeriod) {
            // Events with a null or empty schedule are dropped up front, so they never appear in
            // this mode.
            realmService.events()
                .map { events ->
                    events.filter { event ->
                        event.schedule?.isNotEmpty() == true
                    }
                }
                // Re-process the list at each schedule start or end time
                .transformLatest { events ->
                    emitAll(
                        flow {
                            // Each pass finds the next moment the result could change, emits the
                            // current selection, then sleeps until that moment.
                            while (true) {
                                // Gathers every schedule start and end time plus each event's
                                // endTime as epoch milliseconds; schedule items of other types add
                                // nothing.
                                val startOrEndTimes: MutableList<Long> = mutableListOf()
                                events.forEach {
                                    startOrEndTimes +=
                                        it.schedule?.flatMap { scheduleItem ->
                                            when (scheduleItem) {
                                                is StartEndScheduleItem ->
                                                    listOf(
                                                        scheduleItem.start.toInstant()
                                                            .toEpochMilli(),
                                                        scheduleItem.end.toInstant().toEpochMilli()
                                                    )

                                                is StartScheduleItem ->
                                                    listOf(scheduleItem.start.toInstant().toEpochMilli())

                                                else -> emptyList()
                                            }
                                        } ?: emptyList()
                                    // endTime is a local date-time read as New York time, so it
                                    // maps to the same instant whatever the device's zone is.
                                    startOrEndTimes +=
                                        listOfNotNull(
                                            it
                                                .endTime
                                                ?.atZone(ZoneId.of("America/New_York"))
                                                ?.toInstant()?.toEpochMilli()
                                        )
                                }
                                // Only times strictly after now count; for example, with times
                                // 18:00, 20:00 and 22:00 at 19:00, the loop next wakes at 20:00.
                                val nextTransitionTime =
                                    startOrEndTimes.filter { time ->
                                        time > clock.time
                                    }.minOrNull()

                                // An event is kept when some schedule item is running now: a
                                // start-end item with start < now < end, or a start-only item that
                                // has already started, both compared strictly. It counts as
                                // upcoming when it has no endTime or its endTime is after the
                                // current New York local time. With both include flags false, the
                                // emitted list is always empty.
                                emit(
                                    events
                                        .filter { event ->
                                            event.schedule?.any { scheduleItem ->
                                                (scheduleItem is StartEndScheduleItem &&
                                                        scheduleItem.start.toInstant()
                                                            .toEpochMilli() < clock.time &&
                                                        scheduleItem.end.toInstant()
                                                            .toEpochMilli() > clock.time
                                                        ) ||
                                                        (scheduleItem is StartScheduleItem &&
                                                                scheduleItem.start.toInstant()
                                                                    .toEpochMilli() < clock.time)
                                            } == true
                                        }
                                        .filter { event ->
                                            val upcoming =
                                                event.endTime == null ||
                                                        event.endTime.isAfter(
                                                            clock
                                                                .systemOffsetDateTime
                                                                .atZoneSameInstant(
                                                                    ZoneId.of("America/New_York")
                                                                )
                                                                .toLocalDateTime()
                                                        )

                                            (includeUpcoming && upcoming) ||
                                                    (includePast && !upcoming)
                                        }
                                )

                                // With no future transition the selection cannot change, so the
                                // inner flow completes after its last emission until Realm emits a
                                // new list.
                                if (nextTransitionTime == null) { break }
                                delay(nextTransitionTime - clock.time)
                            }
                        }
                    )
                }.flowOn(Dispatchers.Default)
        } else {
            // Without the time filter, events pass through exactly as Realm emits them, including
            // those with no schedule.
            realmService.events()
        }

    /**
     * Resets realm
     */
    fun resetRealm(app: App) {
        realmService.reset(app = app)
    }

    /**
     * @return Flow of streaming venues
     */
    fun venues(): Flow<List<StreamingVenue>> {
        // Initialize Pririto before attempting to establish a network connection
        initPririto()

        // The flow stays open until collection is cancelled or the channel is closed;
        // VenueListCallback receives this producer scope, and awaitClose has nothing to clean up
        // because no listener is registered here.
        return callbackFlow {
            // The request uses the client id argument and the production-environment flag from the
            // module configuration.
            pririToNetworkInstanceFactory().getVenueListForClient(
                "YOUR_PRIRITO_CLIENT_ID",
                configuration.priritoProductionEnvironment,
                VenueListCallback(flowInstance = this)
            )
            awaitClose { }
        }
    }

    /**
     * @return Flow of {@link StreamMediaScheduleItem}
     */
    fun schedule(): Flow<List<StreamMediaScheduleItem>> = realmService.streamingSchedule()

    /**
     * @return Flow of success or error
     */
    fun submitFeedback(emailAddress: String, comment: String): Flow<Boolean> =
        restController.submitFeedback(emailAddress, comment)

    /**
     * Initializes Pririto if necessary
     */
    @VisibleForTesting
    fun initPririto() {
        // Checks isInit first, so the repeated calls from connectVenue and venues() do not
        // initialise the SDK again.
        if (!Pririto.getInstance().isInit) Pririto.getInstance().init()
    }

    /**
     * @return True if the configured venue is connected
     */
    val isVenueConnected: Boolean get() = connectedVenueId != null && connectedVenueId == configuredVenueId

    /**
     * Submit a reaction to a particular schedule item
     *
     * @param reaction The reaction to submit
     * @param scheduleId The schedule id for the reaction
     *
     * @return A flow that returns true when the reaction is successfully submitted
     */
    fun submitReaction(reaction: String, scheduleId: String): Flow<Boolean> =
        restController.submitReaction(reaction, scheduleId)

    /**
     * The three states that connectionStatus maps the venue id and player state onto.
     */
    sealed class ConnectionStatus {
        object Connected : ConnectionStatus()
        object Connecting : ConnectionStatus()
        object Disconnected : ConnectionStatus()
    }
}
