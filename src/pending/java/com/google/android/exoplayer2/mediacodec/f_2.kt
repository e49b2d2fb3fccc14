/*
 * Runs one task on the target b, chosen by the selector a; b is cast to the type that task needs,
 * so a target of another type throws ClassCastException. Selector 0 settles a pending codec flush
 * under the callback's lock, 2 builds and starts the search bar's on-load fade, 5 trims old
 * screenshot directories, and any value other than 0 to 5 re-renders a texture view. Each instance
 * holds one fixed pairing, so its work is fixed when it is built.
 */
package com.google.android.exoplayer2.mediacodec

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.google.android.exoplayer2.y_2
import com.google.android.material.animation.AnimatableView
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.MultiViewUpdateListener
import com.google.android.material.internal.ToolbarUtils
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchBarAnimationHelper
import com.google.android.material.search.a_2
import com.instabug.library.diagnostics.customtraces.b_2
import com.instabug.library.q_2
import com.instabug.library.util.extenstions.a
import com.instabug.library.visualusersteps.ReproScreenshotsCacheDirectory
import com.instabug.library.visualusersteps.n_2
import listeners.CenterViewAnimatorListener
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

/** Runs one of several tasks on [b], selected by [a]. */
class f_2(@JvmField val b: Any, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val callback = b as AsynchronousMediaCodecCallback
                // The shutdown check, the decrement and the test on the count all run under one
                // lock, so no other holder of the lock can change the count between them.
                synchronized(callback.lock) {
                    if (!callback.shutDown) {
                        callback.pendingFlushCount -= 1L
                        val pending = callback.pendingFlushCount
                        // Only the run that brings the count to exactly zero flushes. For example,
                        // with two flushes queued the count goes from 2 to 1, and nothing happens,
                        // then from 1 to 0, which flushes.
                        if (pending <= 0L) {
                            // A negative count means more of these tasks ran than were counted, so
                            // the error is stored in internalException rather than thrown on this
                            // thread.
                            if (pending < 0L) {
                                val e = IllegalStateException()
                                synchronized(callback.lock) {
                                    callback.internalException = e
                                }
                            } else {
                                callback.flushInternal()
                            }
                        }
                    }
                }
            }
            1 -> {
                val wrapper = b as HlsSampleStreamWrapper
                wrapper.i()
            }
            2 -> {
                val searchBar = b as SearchBar
                val helper: SearchBarAnimationHelper = searchBar.searchBarAnimationHelper
                for (callback in helper.onLoadAnimationCallbacks) {
                    callback.onAnimationStart()
                }
                val textView: View = searchBar.textView
                val centerView: View? = searchBar.centerView
                val secondaryActionMenuItemView: View? = ToolbarUtils.getSecondaryActionMenuItemView(searchBar)
                // The set waits 250 ms, then fades the text view, and the secondary view if
                // present, from alpha 0 to 1 over 250 ms on a linear curve.
                val set = AnimatorSet()
                set.setStartDelay(250L)
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                animator.addUpdateListener(MultiViewUpdateListener.alphaListener(textView))
                val interpolator: TimeInterpolator = AnimationUtils.LINEAR_INTERPOLATOR
                animator.setInterpolator(interpolator)
                animator.setDuration(250L)
                set.play(animator)
                if (secondaryActionMenuItemView != null) {
                    val secondaryAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                    secondaryAnimator.addUpdateListener(MultiViewUpdateListener.alphaListener(secondaryActionMenuItemView))
                    secondaryAnimator.setInterpolator(interpolator)
                    secondaryAnimator.setDuration(250L)
                    set.play(secondaryAnimator)
                }
                set.addListener(a_2(helper))
                helper.secondaryViewAnimator = set
                // The views are hidden before anything starts so that they stay invisible through
                // the set's delay instead of showing at full alpha and then jumping to 0.
                textView.setAlpha(0.0f)
                if (secondaryActionMenuItemView != null) {
                    secondaryActionMenuItemView.setAlpha(0.0f)
                }
                // An AnimatableView center view receives the set wrapped in y_2, and a plain
                // center view passes it to CenterViewAnimatorListener. The set is started directly
                // only when there is no center view.
                if (centerView is AnimatableView) {
                    (centerView as AnimatableView).startAnimation(y_2(set))
                } else if (centerView != null) {
                    centerView.setAlpha(0.0f)
                    centerView.setVisibility(View.VISIBLE)
                    // Fade the center view in, then out, before the secondary views appear.
                    val fadeIn = ValueAnimator.ofFloat(0.0f, 1.0f)
                    fadeIn.addUpdateListener(MultiViewUpdateListener.alphaListener(centerView))
                    fadeIn.setInterpolator(interpolator)
                    fadeIn.setDuration(if (helper.onLoadAnimationFadeInEnabled) 250L else 0L)
                    // With the fade-in enabled, the center view fades in from 500 to 750 ms.
                    // Because playSequentially starts the fade-out's 750 ms delay only after the
                    // fade-in ends, the fade-out runs from 1500 to 1750 ms. With the fade-in
                    // disabled, the fade-out runs from 750 to 1000 ms.
                    fadeIn.setStartDelay(if (helper.onLoadAnimationFadeInEnabled) 500L else 0L)
                    val fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f)
                    fadeOut.addUpdateListener(MultiViewUpdateListener.alphaListener(centerView))
                    fadeOut.setInterpolator(interpolator)
                    fadeOut.setDuration(250L)
                    fadeOut.setStartDelay(750L)
                    val centerSet = AnimatorSet()
                    centerSet.playSequentially(fadeIn, fadeOut)
                    helper.defaultCenterViewAnimator = centerSet
                    centerSet.addListener(CenterViewAnimatorListener(centerView, set))
                    centerSet.start()
                } else {
                    set.start()
                }
            }
            3 -> {
                val traces = b as b_2
                synchronized(traces.c) {
                    traces.a.removeUnEndedTraces()
                }
            }
            4 -> {
                val context = b as Context
                q_2.c().a(context)
            }
            5 -> {
                val directory = b as ReproScreenshotsCacheDirectory
                val dirs = directory.c(false)
                // Any exception thrown while trimming, including from deleteRecursively, is caught
                // and passed to a with the message below instead of escaping run.
                runCatching {
                    if (dirs.size >= 5) {
                        // The trim leaves four directories: five give an excess of 1, six give an
                        // excess of 2.
                        val excess = dirs.size - 5 + 1
                        runCatching {
                            // An excess above 1 fails this check, the inner runCatching catches
                            // the failure and passes it to a, and trimming still goes on.
                            check(excess <= 1) { "Max delta exceeded." }
                        }.a("Repro screenshots dirs exceeded max allowed delta.")
                        val sorted = dirs.sortedWith(n_2()).toMutableList()
                        var removed = 0
                        // Entries are taken from the end of the list in the order n_2 gives. The
                        // counter advances even when the list is empty, so the loop always stops
                        // after excess passes.
                        while (removed < excess) {
                            removed++
                            val file = sorted.removeLastOrNull() ?: continue
                            file.deleteRecursively()
                        }
                    }
                }.a("Couldn't trim repro screenshots old dirs.")
            }
            else -> {
                // Every selector not matched above, negative ones included, lands here, so b must
                // then be an ImgLyUITextureView.
                val textureView = b as ImgLyUITextureView
                textureView.j.set(false)
                textureView.k.set(false)
                textureView.render()
            }
        }
    }
}
